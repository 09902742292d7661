/*
 * Immutable record of id, is_system, name and selected, of which all but name are Int.
 */
package com.nordeza.gkwrongsdk.model

data class SourceOption(
    val id: Int,
    val is_system: Int,
    val name: String,
    val selected: Int
)

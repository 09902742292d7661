/*
 * Immutable id and name pair, compared by value as a data class.
 */
package com.nordeza.gkwrongsdk.model

data class Source(
    val id: Int,
    val name: String
)

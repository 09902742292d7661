/*
 * Immutable holder of a titled option list plus five boolean flags; equality compares every field.
 */
package com.nordeza.gkwrongsdk.model

data class Sources(
    val id: String,
    val inputClickEnable: Boolean,
    val inputEnable: Boolean,
    val isRequired: Boolean,
    val multiple: Boolean,
    val options: List<SourceOption>,
    val showAll: Boolean,
    val title: String
)

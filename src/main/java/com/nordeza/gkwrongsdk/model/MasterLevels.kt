/*
 * Holds one titled options list with boolean flags for input, multiple selection, required and
 * showAll.
 */
package com.nordeza.gkwrongsdk.model

data class MasterLevels(
    val id: String,
    val inputClickEnable: Boolean,
    val inputEnable: Boolean,
    val isRequired: Boolean,
    val multiple: Boolean,
    val options: List<Option>,
    val showAll: Boolean,
    val title: String
)

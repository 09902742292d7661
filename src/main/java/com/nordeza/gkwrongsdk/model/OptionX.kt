package com.nordeza.gkwrongsdk.model

/**
 * Same fields as OptionXX except selected, so it carries no selection state.
 */
data class OptionX(
    val id: Int,
    val is_system: Int,
    val name: String
)

package com.nordeza.gkwrongsdk.model

/**
 * OptionX plus selected; copy() can change selected alone.
 */
data class OptionXX(
    val id: Int,
    val is_system: Int,
    val name: String,
    val selected: Int
)

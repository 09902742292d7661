package com.nordeza.gkwrongsdk.model

/**
 * selected is an Int, not a Boolean; ReasonOption adds is_system to these fields.
 */
data class Option(
    val id: Int,
    val name: String,
    val selected: Int
)

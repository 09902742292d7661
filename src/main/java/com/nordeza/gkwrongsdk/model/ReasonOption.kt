package com.nordeza.gkwrongsdk.model

/**
 * QuestionTypeOption plus selected; copy() can change selected alone.
 */
data class ReasonOption(
    val id: Int,
    val is_system: Int,
    val name: String,
    val selected: Int
)

package com.nordeza.gkwrongsdk.model

/**
 * Same fields as ReasonOption except selected, so it carries no selection state.
 */
data class QuestionTypeOption(
    val id: Int,
    val is_system: Int,
    val name: String
)

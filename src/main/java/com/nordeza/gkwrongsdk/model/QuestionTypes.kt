/*
 * Immutable field description: id, title, input and selection Booleans, and its QuestionTypeOption
 * list.
 */
package com.nordeza.gkwrongsdk.model

data class QuestionTypes(
    val id: String,
    val inputClickEnable: Boolean,
    val inputEnable: Boolean,
    val isRequired: Boolean,
    val multiple: Boolean,
    val options: List<QuestionTypeOption>,
    val showAll: Boolean,
    val title: String
)

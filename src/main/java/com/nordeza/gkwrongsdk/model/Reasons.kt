/*
 * Same shape as QuestionTypes, but its options list holds ReasonOption entries instead.
 */
package com.nordeza.gkwrongsdk.model

data class Reasons(
    val id: String,
    val inputClickEnable: Boolean,
    val inputEnable: Boolean,
    val isRequired: Boolean,
    val multiple: Boolean,
    val options: List<ReasonOption>,
    val showAll: Boolean,
    val title: String
)

package com.nordeza.gkwrongsdk.model

/**
 * A grade picked: status 100 from GradeSelectActivity, 101 from GKWrongquestion.setGrade.
 */
data class MessageEvent(
    val name: String,
    val id: Int,
    val status: Int
)

/*
 * Immutable pair of two integer counts, compared by value as a data class.
 */
package com.nordeza.gkwrongsdk.model

data class StudyBean(
    val consecutiveDays: Int,
    val questionCount: Int
)

/*
 * Id and name together with a nested list of SubjectBean entries.
 */
package com.nordeza.gkwrongsdk.model

data class GradeSubjectBean(
    val id: Int,
    val name: String,
    val subjects: List<SubjectBean>
)

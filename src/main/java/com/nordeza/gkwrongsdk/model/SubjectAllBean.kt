/*
 * Wraps a list of GradeSubjectBean entries under a single grades field.
 */
package com.nordeza.gkwrongsdk.model

data class SubjectAllBean(
    val grades: List<GradeSubjectBean>
)

/*
 * Wraps a list of SubjectModel entries under a single subjects field.
 */
package com.nordeza.gkwrongsdk.model

data class SubjectCount(
    val subjects: List<SubjectModel>
)

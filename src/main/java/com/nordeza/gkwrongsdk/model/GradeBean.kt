/*
 * Wraps a list of Grade entries under the grades field.
 */
package com.nordeza.gkwrongsdk.model

data class GradeBean(
    val grades: List<Grade>
)

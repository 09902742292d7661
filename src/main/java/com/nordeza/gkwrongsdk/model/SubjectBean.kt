/*
 * Id and name pair like Subject, but not Serializable.
 */
package com.nordeza.gkwrongsdk.model

data class SubjectBean(
    val id: Int,
    val name: String
)

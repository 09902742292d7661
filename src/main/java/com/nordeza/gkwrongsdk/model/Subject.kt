/*
 * Id and name pair, Java-serializable unlike the identically shaped Source and SubjectBean.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class Subject(
    val id: Int,
    val name: String
) : Serializable

/*
 * Id, name and count, with equality by value from the data class.
 */
package com.nordeza.gkwrongsdk.model

data class Grade(
    val count: Int,
    val id: Int,
    val name: String
)

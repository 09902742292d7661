/*
 * Pairs an Int id with a name as an immutable value.
 */
package com.nordeza.gkwrongsdk.model

data class Reason(
    val id: Int,
    val name: String
)

/*
 * Immutable data class holding a user's id, logo and nickname as non-null strings.
 */
package com.nordeza.gkwrongsdk.model

data class User(
    val id: String,
    val logo: String,
    val nickname: String
)

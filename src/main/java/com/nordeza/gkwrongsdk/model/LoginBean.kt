/*
 * Holds auth_code, auth_token, code, user_id and userinfo under snake_case property names.
 */
package com.nordeza.gkwrongsdk.model

data class LoginBean(
    val auth_code: String,
    val auth_token: String,
    val code: String,
    val user_id: Int,
    val userinfo: Userinfo
)

/*
 * Immutable profile record of grade, contact, names, user type and cookieStudent, all non-null
 * strings.
 */
package com.nordeza.gkwrongsdk.model

data class Userinfo(
    val gradename: String,
    val logo: String,
    val mobile: String,
    val nick_name: String,
    val real_name: String,
    val user_type: String,
    val cookieStudent:String
)

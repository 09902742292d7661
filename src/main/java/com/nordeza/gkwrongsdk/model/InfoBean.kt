/*
 * Bundles grade, page settings and user into one immutable value.
 */
package com.nordeza.gkwrongsdk.model

data class InfoBean(
    val grade: GradeInfoBean,
    val pageSettings: PageSettings,
    val user: User
)

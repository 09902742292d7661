/*
 * Holds one nullable uptoken string, which defaults to null when not supplied.
 */
package com.nordeza.gkwrongsdk.model

data class QiniuTokenBean(
    val uptoken: String?=null
)

package com.nordeza.gkwrongsdk.netRequest.basemodel

/**
 * The servers' answer: status 200 with data, or another status with msg.
 */
data class BaseModel<T>(
    val status: Int? = null,
    val msg: String? = null,
    val data: T? = null
)

/*
 * Immutable data class grouping the h5 string, a KouyuKey and sdktoken.
 */
package com.nordeza.gkwrongsdk.model

data class TokenBean(
    val h5: String,
    val kouyuKey: KouyuKey,
    val sdktoken: String
)

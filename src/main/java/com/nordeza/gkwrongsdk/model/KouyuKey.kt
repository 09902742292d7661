/*
 * Pairs an appKey with a secretKey, both plain immutable strings.
 */
package com.nordeza.gkwrongsdk.model

data class KouyuKey(
    val appKey: String,
    val secretKey: String
)

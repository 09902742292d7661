/*
 * Id and name pair, Serializable like Ability, so Bundles can carry it.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class Difficulty(
    val id: Int,
    val name: String
) : Serializable

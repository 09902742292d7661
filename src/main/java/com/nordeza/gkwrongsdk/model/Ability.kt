/*
 * Id and name pair, Serializable, so it can travel in a Bundle.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class Ability(
    val id: Int,
    val name: String
) : Serializable

/*
 * Holds a knowledge entry's id, name and subject id, and is Serializable.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class Knowledge(
    val id: Long,
    val name: String,
    val subjectId: Int
):Serializable

/*
 * Holds an id and name, like Knowledge but without subjectId; Serializable.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class KnowledgePoint(
    val id: Long,
    val name: String
):Serializable

/*
 * Immutable label of abilities, difficulty, knowledge points and subject, marked Serializable for
 * Java object serialization.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class UnifiedLabel(
    val ability: List<Ability>,
    val difficulty: Difficulty,
    val knowledge_point: List<KnowledgePoint>,
    val subject: Subject
):Serializable

/*
 * Every field has a default, so SubjectModel() builds an all-null entry with reviewNum 0; only id
 * can be reassigned.
 */
package com.nordeza.gkwrongsdk.model

data class SubjectModel(
    var id: String?=null,
    val name: String?=null,
    val icon: String?=null,
    val num: String?=null,
    val reviewNum: Int=0
)

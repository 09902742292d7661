/*
 * Plain id and name pair, not Serializable, unlike Ability and Difficulty.
 */
package com.nordeza.gkwrongsdk.model

data class GradeInfoBean(
    val id: Int,
    val name: String
)

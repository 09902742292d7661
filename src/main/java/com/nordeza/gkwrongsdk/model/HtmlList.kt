/*
 * Serializable holder of three strings: answer, jiexi and ques.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class HtmlList(
    val answer: String,
    val jiexi: String,
    val ques: String
) : Serializable

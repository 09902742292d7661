/*
 * Serializable search payload in which err and result default to null and the other fields are
 * required.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class SearchQuesBean(
    val err: Any?=null,
    val htmlList: HtmlList,
    val knowledges: List<Knowledge>,
    val quesHtml: String,
    val result: Result?=null
):Serializable

/*
 * Immutable holder of one search result's fields; Java serialization works only if the
 * UnifiedLabel value is serializable too.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class SearchResult(
    val abstract: String,
    val answer_html_content: String,
    val cost_time: Int,
    val image_search_id: Long,
    val is_figured_out: Int,
    val knowledge_point: String,
    val recognized_tag: Int,
    val subject: String,
    val unified_label: UnifiedLabel
):Serializable

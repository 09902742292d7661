/*
 * Serializable wrapper for one non-null SearchResult; serializing also needs SearchResult to be
 * serializable.
 */
package com.nordeza.gkwrongsdk.model

import java.io.Serializable

data class Result(
    val search_result: SearchResult
):Serializable

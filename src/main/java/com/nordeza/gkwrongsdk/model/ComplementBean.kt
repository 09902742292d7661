/*
 * Holds the reason, source and subject lists as one value.
 */
package com.nordeza.gkwrongsdk.model

data class ComplementBean(
    val reason: List<Reason>,
    val source: List<Source>,
    val subject: List<Subject>
)

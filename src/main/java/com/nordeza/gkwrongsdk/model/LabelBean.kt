/*
 * Wraps a single Conditions value as an immutable data class.
 */
package com.nordeza.gkwrongsdk.model

data class LabelBean(
    val conditions: Conditions
)

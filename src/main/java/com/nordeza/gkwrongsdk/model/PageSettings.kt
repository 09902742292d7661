/*
 * Immutable holder for three Int page settings, with data-class equality and copy.
 */
package com.nordeza.gkwrongsdk.model

data class PageSettings(
    val cuotiben_printStyle: Int,
    val cuotiben_showTabHome: Int,
    val cuotiben_showTabMine: Int
)

/*
 * Groups master levels, question types, reasons and sources into one value.
 */
package com.nordeza.gkwrongsdk.model

data class Conditions(
    val masterLevels: MasterLevels,
    val questionTypes: QuestionTypes,
    val reasons: Reasons,
    val sources: Sources
)

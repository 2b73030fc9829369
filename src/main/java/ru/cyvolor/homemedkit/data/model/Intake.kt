/*
 * One row of the intakes list, built by grouping doses on intakeId.
 */
package ru.cyvolor.homemedkit.data.model

import ru.cyvolor.homemedkit.helpers.UiText

data class Intake(
    val intakeId: Long,
    val title: String,
    val time: String,
    val image: String,
    val interval: UiText
)

/*
 * One dose row in the schedule and history lists; id is the dose's takenId.
 */
package ru.cyvolor.homemedkit.data.model

import ru.cyvolor.homemedkit.helpers.UiText

data class IntakeModel(
    val id: Long,
    val title: String,
    val doseAmount: UiText,
    val image: String,
    val time: String,
    val taken: Boolean
)

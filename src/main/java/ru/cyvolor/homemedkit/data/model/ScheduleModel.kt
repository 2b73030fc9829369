package ru.cyvolor.homemedkit.data.model

import java.time.LocalDate

/**
 * One day of doses: `text` is the header shown above `items`.
 */
data class ScheduleModel(
    val date: LocalDate,
    val text: String,
    val items: List<IntakeModel>
)

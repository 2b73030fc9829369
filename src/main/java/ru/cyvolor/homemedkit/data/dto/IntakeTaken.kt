/*
 * One scheduled dose with its own copy of the product name, form, amount, unit and image for
 * display. trigger and inFact are epoch milliseconds of the planned and actual time. A takenId of
 * 0 lets the database assign the id.
 */
package ru.cyvolor.homemedkit.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.cyvolor.homemedkit.helpers.enums.DoseTypes

@Entity(tableName = "intakes_taken")
data class IntakeTaken(
    @PrimaryKey(autoGenerate = true) val takenId: Long = 0L,
    val medicineId: Long,
    val intakeId: Long,
    val alarmId: Long,
    val productName: String,
    val formName: String,
    val amount: Double,
    val doseType: DoseTypes,
    val image: String,
    val trigger: Long,
    val inFact: Long,
    val taken: Boolean,
    val notified: Boolean
)

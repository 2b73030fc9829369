/*
 * A medicine's remaining stock; IntakesViewModel changes prodAmount when a dose's taken flag
 * changes.
 */
package ru.cyvolor.homemedkit.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "medicines")
data class Medicine(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val prodAmount: Double
)

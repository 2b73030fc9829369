/*
 * Reads and clears the weekdays stored for one intake. Both calls block, and getByIntakeId returns
 * days in no set order.
 */
package ru.cyvolor.homemedkit.data.dao

import androidx.room.Dao
import androidx.room.Query
import ru.cyvolor.homemedkit.data.dto.IntakeDay
import java.time.DayOfWeek

@Dao
interface IntakeDayDAO : BaseDAO<IntakeDay> {
    @Query("DELETE FROM intake_days WHERE intakeId = :intakeId")
    fun deleteByIntakeId(intakeId: Long)

    @Query("SELECT day FROM intake_days WHERE intakeId = :intakeId")
    fun getByIntakeId(intakeId: Long): List<DayOfWeek>
}

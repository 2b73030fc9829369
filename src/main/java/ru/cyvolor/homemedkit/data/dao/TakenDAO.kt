/*
 * Queries on the dose table. getFlow emits the whole table again after each write to
 * intakes_taken, and every list in IntakesViewModel is derived from it. setTaken writes the flag
 * and the actual time in one statement. The other methods block.
 */
package ru.cyvolor.homemedkit.data.dao

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.cyvolor.homemedkit.data.dto.IntakeTaken

@Dao
interface TakenDAO : BaseDAO<IntakeTaken> {
    @Query("SELECT * FROM intakes_taken")
    fun getAll(): List<IntakeTaken>

    @Query("SELECT * FROM intakes_taken")
    fun getFlow(): Flow<List<IntakeTaken>>

    @Query("SELECT * FROM intakes_taken WHERE takenId = :takenId")
    fun getById(takenId: Long): IntakeTaken?

    @Query("UPDATE intakes_taken SET taken = :taken, inFact = :inFact WHERE takenId = :id")
    fun setTaken(id: Long, taken: Boolean, inFact: Long)

    @Query("UPDATE intakes_taken SET notified = 1 WHERE takenId = :id")
    fun setNotified(id: Long)
}

/*
 * Checks IntakeDayDAO on an in-memory Room database. JUnit builds a new instance for each test, so
 * each test starts with empty tables, and @After closes the database. Rows are (intake id, day)
 * pairs. The tests cover single and batch insert, upsert, update, deletes, and reads by intake id,
 * and show that a failing batch insert leaves no rows behind.
 */
package ru.cyvolor.homemedkit.data

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyvolor.homemedkit.data.dto.IntakeDay
import java.time.DayOfWeek.FRIDAY
import java.time.DayOfWeek.MONDAY
import java.time.DayOfWeek.SUNDAY
import java.time.DayOfWeek.THURSDAY
import java.time.DayOfWeek.TUESDAY

// Dispatchers.IO: Room rejects database access from the main thread, which the test runs on.
@RunWith(RobolectricTestRunner::class)
class IntakeDayDAOTest {
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), MedicineDatabase::class.java
    ).build()
    private val days = db.intakeDayDAO()

    @After
    fun close() = db.close()

    // getByIntakeId has no ORDER BY, so results are sorted; unlike a set, that still shows duplicates.
    @Test
    fun insertUpsertUpdateAndRead() = runBlocking(Dispatchers.IO) {
        days.insert(IntakeDay(1L, MONDAY))
        days.insert(listOf(IntakeDay(1L, FRIDAY), IntakeDay(2L, MONDAY), IntakeDay(2L, SUNDAY)))
        // Upserting an existing pair must not add a second MONDAY row. Upserting the new TUESDAY
        // pair inserts it.
        days.upsert(IntakeDay(1L, MONDAY))
        days.upsert(IntakeDay(1L, TUESDAY))
        // Every column is in the key, so update can only rewrite an existing pair unchanged.
        days.update(IntakeDay(1L, FRIDAY))
        // Neither row (1, SUNDAY) nor any match exists, so this update changes nothing, and SUNDAY
        // never appears under intake 1.
        days.update(IntakeDay(1L, SUNDAY))

        // DayOfWeek sorts in enum order, Monday first, so the expected lists are written in that
        // order.
        assertEquals(listOf(MONDAY, TUESDAY, FRIDAY), days.getByIntakeId(1L).sorted())
        assertEquals(listOf(MONDAY, SUNDAY), days.getByIntakeId(2L).sorted())
        // An intake id with no rows yields an empty list, not null.
        assertEquals(emptyList<Any>(), days.getByIntakeId(3L))
    }

    @Test
    fun deleteOneBatchAndAllOfAnIntake() = runBlocking(Dispatchers.IO) {
        // The row for intake 2 shows that deleteByIntakeId later removes only intake 1's rows.
        days.insert(listOf(MONDAY, TUESDAY, FRIDAY, SUNDAY).map { IntakeDay(1L, it) } + IntakeDay(2L, MONDAY))
        days.delete(IntakeDay(1L, MONDAY))
        days.delete(listOf(IntakeDay(1L, TUESDAY), IntakeDay(1L, FRIDAY)))
        assertEquals(listOf(SUNDAY), days.getByIntakeId(1L))

        days.deleteByIntakeId(1L)
        assertEquals(emptyList<Any>(), days.getByIntakeId(1L))
        assertEquals(listOf(MONDAY), days.getByIntakeId(2L))
    }

    @Test
    fun insertingAnExistingPairThrowsAndKeepsNoneOfTheBatch() = runBlocking(Dispatchers.IO) {
        days.insert(IntakeDay(1L, MONDAY))
        // A repeated pair fails with a constraint error instead of being ignored or replaced.
        assertTrue(runCatching { days.insert(IntakeDay(1L, MONDAY)) }.exceptionOrNull() is SQLiteConstraintException)
        val batch = listOf(IntakeDay(1L, THURSDAY), IntakeDay(1L, MONDAY))
        // THURSDAY is new but comes before the duplicate. The read below finds only MONDAY, so the
        // whole batch was rolled back, not just cut off at the failing row.
        assertTrue(runCatching { days.insert(batch) }.exceptionOrNull() is SQLiteConstraintException)
        assertEquals(listOf(MONDAY), days.getByIntakeId(1L))
    }
}

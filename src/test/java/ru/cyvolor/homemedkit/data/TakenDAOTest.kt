/*
 * Checks TakenDAO's reads and writes of IntakeTaken rows on an in-memory Room database. It also
 * covers MedicineDAO's stock change and the MedicineDatabase singleton. The dose helper builds one
 * fixed row, so each assertion compares whole objects. Only the id, the intake and the field a
 * step changes differ between rows.
 */
package ru.cyvolor.homemedkit.data

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.enums.DoseTypes

// Dispatchers.IO: Room rejects database access from the main thread, which the test runs on.
@RunWith(RobolectricTestRunner::class)
class TakenDAOTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, MedicineDatabase::class.java).build()
    private val doses = db.takenDAO()

    @After
    fun close() = db.close()

    /**
     * An id of 0 lets Room generate the key, as the first test shows. Any other id is stored as
     * given.
     */
    private fun dose(id: Long = 0L, intakeId: Long = 1L) = IntakeTaken(
        takenId = id, medicineId = 1L, intakeId = intakeId, alarmId = 1L, productName = "P",
        formName = "F", amount = 1.5, doseType = DoseTypes.PIECES, image = "", trigger = 1000L,
        inFact = 0L, taken = false, notified = false
    )

    @Test
    fun insertGeneratesIdsAndSettersChangeOnlyTheirRow() = runBlocking(Dispatchers.IO) {
        val first = doses.insert(dose())
        val second = doses.insert(dose(intakeId = 2L))
        assertTrue(first > 0L)
        assertNotEquals(first, second)
        assertNull(doses.getById(999L))

        // The third argument lands in inFact, as the expected copy below shows.
        doses.setTaken(first, true, 2000L)
        doses.setNotified(first)
        assertEquals(dose(first).copy(taken = true, inFact = 2000L, notified = true), doses.getById(first))
        // The second row is still the untouched template, so both setters touch only the row whose
        // id they are given.
        assertEquals(dose(second, 2L), doses.getById(second))
    }

    @Test
    fun updateUpsertDeleteAndGetAll() = runBlocking(Dispatchers.IO) {
        val id = doses.insert(dose())
        val updated = dose(id).copy(amount = 3.0, doseType = DoseTypes.GRAMS, productName = "Q")
        doses.update(updated)
        assertEquals(updated, doses.getById(id))

        val upserted = updated.copy(taken = true)
        doses.upsert(upserted)
        doses.upsert(dose(50L))
        // Compared as sets because getAll's order is not fixed here. Upserting id 50, which is
        // absent, inserts it.
        assertEquals(setOf(upserted, dose(50L)), doses.getAll().toSet())

        doses.delete(upserted)
        assertEquals(listOf(dose(50L)), doses.getAll())
    }

    @Test
    fun flowEmitsAgainAfterAWrite() = runBlocking(Dispatchers.IO) {
        // The first emission is the empty table. Inserting inside onEach makes Room emit again,
        // and first stops collecting at the non-empty list. The timeout turns a missing
        // re-emission into a failure instead of a hang.
        val seen = withTimeout(5_000L) {
            doses.getFlow()
                .onEach { if (it.isEmpty()) doses.insert(dose(7L)) }
                .first { it.isNotEmpty() }
        }
        assertEquals(listOf(dose(7L)), seen)
    }

    @Test
    fun insertingAnExistingIdThrowsAndKeepsNoneOfTheBatch() = runBlocking(Dispatchers.IO) {
        val id = doses.insert(dose())
        // A second insert with a key that is already taken throws instead of replacing the row.
        assertTrue(runCatching { doses.insert(dose(id)) }.exceptionOrNull() is SQLiteConstraintException)
        val batch = listOf(dose(id + 1), dose(id))
        // dose(id + 1) is new but shares the batch with the duplicate. getAll still holds only the
        // first row, so the batch was rolled back as one unit.
        assertTrue(runCatching { doses.insert(batch) }.exceptionOrNull() is SQLiteConstraintException)
        assertEquals(listOf(dose(id)), doses.getAll())
    }

    @Test
    fun medicineAmountAndSharedInstance() = runBlocking(Dispatchers.IO) {
        val medicines = db.medicineDAO()
        assertNull(medicines.getById(1L))
        // Raw SQL supplies only id and prodAmount, which is enough to build the row that
        // Medicine(1L, 10.0) describes.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO medicines (id, prodAmount) VALUES (?, ?)", arrayOf<Any>(1L, 10.0)
        )
        // addAmount adds a signed delta: 10.0 plus −2.5 gives 7.5, then adding 4.0 gives 11.5.
        medicines.addAmount(1L, -2.5)
        assertEquals(Medicine(1L, 7.5), medicines.getById(1L))
        medicines.addAmount(1L, 4.0)
        assertEquals(Medicine(1L, 11.5), medicines.getById(1L))

        // Repeated calls return the same object, and that database is separate from this in-memory
        // one, so row 1 inserted above is absent there.
        val shared = MedicineDatabase.getInstance(context)
        assertSame(shared, MedicineDatabase.getInstance(context))
        assertNull(shared.medicineDAO().getById(1L))
    }
}

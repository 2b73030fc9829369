/*
 * Tests IntakesScreen against the app's shared database. Each test seeds doses and a medicine row,
 * then launches MainActivity and replaces its content with IntakesScreen. The screen's callbacks
 * write into opened and backs. The tests switch between the Intakes, Schedule and History views
 * and check the rows shown, exclusion by long press, the taken dialog with its stock changes, and
 * jumping to a date. Database work runs through io off the main thread, and waits poll the
 * semantics tree because the screen loads asynchronously.
 */
package ru.cyvolor.homemedkit.ui

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.cyvolor.homemedkit.MainActivity
import ru.cyvolor.homemedkit.data.MedicineDatabase
import ru.cyvolor.homemedkit.data.dto.IntakeDay
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.helpers.enums.DoseTypes
import ru.cyvolor.homemedkit.ui.screens.IntakesScreen
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@RunWith(AndroidJUnit4::class)
class IntakesScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is the singleton, not an in-memory copy, which is why clear empties every table before
     * and after each test.
     */
    private val db = MedicineDatabase.getInstance(app)
    /**
     * opened holds the last id passed to navigateToIntake, and backs counts backClick calls.
     */
    private var opened = 0L
    private var backs = 0

    // The database instance outlives each test and is shared with other test classes.
    @Before
    @After
    fun clear() = io { db.clearAllTables() }

    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    private fun day(days: Long) = LocalDate.now().plusDays(days)

    /**
     * The full localized date format, which is also how the list's day headers are written.
     */
    private fun header(days: Long) = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).format(day(days))

    /**
     * takenId and intakeId are both id, the alarm is 0, and the amount is one piece. The trigger
     * is 10:00 local time on the day offset from today, with negative offsets in the past.
     */
    private fun dose(id: Long, days: Long, name: String = "Aspirin", medicineId: Long = 1L) = IntakeTaken(
        id, medicineId, id, 0L, name, "", 1.0, DoseTypes.PIECES, "",
        day(days).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), 0L, false, false
    )

    private fun launch(vararg doses: IntakeTaken): ActivityScenario<MainActivity> {
        // With the permission granted, MainActivity skips its permission screen before setContent
        // replaces the content.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        io {
            db.takenDAO().insert(doses.toList())
            // Medicine 1 starts with 10.0 in stock. A dose that uses any other medicine id has no
            // medicine row.
            db.openHelper.writableDatabase
                .execSQL("INSERT INTO medicines (id, prodAmount) VALUES (?, ?)", arrayOf<Any>(1L, 10.0))
        }
        return ActivityScenario.launch(MainActivity::class.java).onActivity {
            // Replacing the activity's own content leaves only IntakesScreen, wired to the test's
            // recording callbacks.
            it.setContent {
                MaterialTheme { IntakesScreen(navigateToIntake = { id -> opened = id }, backClick = { backs++ }) }
            }
        }
    }

    /**
     * Polls for up to 5000 ms until some node with the text exists, or until none does when
     * present is false.
     */
    private fun await(text: String, present: Boolean = true) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * The first click is on the current view's label and the second on the wanted view's entry, so
     * from must name the view now shown.
     */
    private fun view(from: String, to: String) {
        rule.onNodeWithText(from).performClick()
        rule.onNodeWithText(to).performClick()
    }

    // The dialog fills in after a database read off the main thread.
    private fun open(name: String) {
        rule.onNodeWithText(name).performClick()
        await("Save")
    }

    @Test
    fun viewsListStoredDosesAndRouteTaps() {
        // Intake 2 gets Wednesday and Monday in that order, and the row must read "Mon, Wed".
        // Intake 1 has no days and must read "Every day".
        io { db.intakeDayDAO().insert(listOf(IntakeDay(2L, DayOfWeek.WEDNESDAY), IntakeDay(2L, DayOfWeek.MONDAY))) }
        val scenario = launch(dose(1L, 2L), dose(2L, -2L, "Ibuprofen"))
        await("Ibuprofen")
        rule.onNodeWithText("Every day").assertIsDisplayed()
        rule.onNodeWithText("Mon, Wed").assertIsDisplayed()
        rule.onNodeWithText("Ibuprofen").performClick()
        assertEquals(2L, opened)
        // The first row starts below the app bar, so a tap on it reaches the row.
        rule.onNodeWithText("Aspirin").performClick()
        assertEquals(1L, opened)
        // The system back press must reach backClick exactly once.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertEquals(1, backs)

        // Schedule shows only the future dose (+2 days) under its header, and History shows only
        // the past one (−2 days).
        view("Intakes", "Schedule")
        rule.onNodeWithText(header(2L)).assertIsDisplayed()
        rule.onNodeWithText("Aspirin").assertIsDisplayed()
        rule.onNodeWithText("Ibuprofen").assertDoesNotExist()
        view("Schedule", "History")
        rule.onNodeWithText(header(-2L)).assertIsDisplayed()
        rule.onNodeWithText("Ibuprofen").assertIsDisplayed()
        rule.onNodeWithText("Aspirin").assertDoesNotExist()
    }

    @Test
    fun excludeRemovesScheduledDose() {
        launch(dose(1L, 1L))
        view("Intakes", "Schedule")
        await("Aspirin")
        // A long press opens the row's menu. Exclude must delete the stored row, not just hide it.
        rule.onNodeWithText("Aspirin").performTouchInput { longClick() }
        rule.onNodeWithText("Exclude").performClick()
        await("Aspirin", present = false)
        assertNull(io { db.takenDAO().getById(1L) })
    }

    @Test
    fun savingTakenMovesStock() {
        // Reads medicine 1's current stock fresh on each call.
        val stock = { io { db.medicineDAO().getById(1L)!!.prodAmount } }
        launch(dose(1L, -1L), dose(2L, -2L, "Gone", medicineId = 2L))
        view("Intakes", "History")
        await("Aspirin")
        open("Aspirin")
        rule.onNodeWithText("Taken").performClick()
        // Taken starts from the scheduled 10:00; the picker moves it to 11:00 of the same day.
        rule.onNodeWithText("Actual").performClick()
        rule.onNodeWithContentDescription("11 hours").performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Save").performClick()
        await("Save", present = false)
        val stored = io { db.takenDAO().getById(1L)!! }
        // 3_600_000 ms is one hour, so 10:00 plus the change is 11:00 on the same day.
        assertEquals(true to dose(1L, -1L).trigger + 3_600_000L, stored.taken to stored.inFact)
        // Marking one piece taken lowers the stock from 10.0 to 9.0.
        assertEquals(9.0, stock(), 0.0)

        open("Aspirin")
        rule.onNodeWithText("Not taken").performClick()
        rule.onNodeWithText("Save").performClick()
        await("Save", present = false)
        assertEquals(false, io { db.takenDAO().getById(1L)!!.taken })
        // Switching back to Not taken returns the piece, so the stock is 10.0 again.
        assertEquals(10.0, stock(), 0.0)

        // 0.5 is less than the dose's 1.0, so the dialog must warn and disable Save.
        io { db.openHelper.writableDatabase.execSQL("UPDATE medicines SET prodAmount = 0.5") }
        open("Aspirin")
        rule.onNodeWithText("Not enough in stock").assertIsDisplayed()
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Cancel").performClick()
        // "Gone" uses medicine 2, which has no row, so its dialog reports the medicine as deleted
        // and also blocks Save.
        open("Gone")
        rule.onNodeWithText("Medicine deleted").assertIsDisplayed()
        rule.onNodeWithText("Save").assertIsNotEnabled()
    }

    @Test
    fun goToDateScrollsToChosenDay() {
        // Forty doses, one a day from tomorrow, with ids equal to their day offsets, so that day
        // 35 starts out of view.
        launch(*(1L..40L).map { dose(it, it) }.toTypedArray())
        view("Intakes", "Schedule")
        await(header(1L))
        rule.onNodeWithText(header(35L)).assertDoesNotExist()
        rule.onNodeWithContentDescription("Choose a date").performClick()
        val target = day(35L)
        // Clicks next once per month between today and the target, counting 12 per year crossed.
        // From month 12 to month 1 of the next year that is 1 − 12 + 12 = 1 click.
        repeat(target.monthValue - day(0L).monthValue + 12 * (target.year - day(0L).year)) {
            rule.onNodeWithContentDescription("Change to next month").performClick()
        }
        // A day of the picker reads like the list's header, e.g. "Friday, January 1, 2027".
        rule.onNode(hasText(header(35L)) and hasClickAction()).performClick()
        // Confirming the chosen day must scroll the list until day 35's header is shown.
        rule.onNodeWithText("Go to date").performClick()
        rule.onNodeWithText(header(35L)).assertIsDisplayed()
    }
}

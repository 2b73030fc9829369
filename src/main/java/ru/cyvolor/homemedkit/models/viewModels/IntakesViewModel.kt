/*
 * Backs the intakes screen. It turns the live dose table into the intakes list, the upcoming
 * schedule and the history, and it drives the dose dialog. All three lists come from one shared
 * Room flow, mapped on Dispatchers.IO and held as StateFlows that keep running five seconds after
 * their last collector leaves. showTaken loads a dose into takenState, onEvent edits it, and
 * SaveTaken writes it back and adjusts the medicine's stock.
 */
package ru.cyvolor.homemedkit.models.viewModels

import android.app.Application
import androidx.compose.material3.TimePickerState
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.MedicineDatabase
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.model.Intake
import ru.cyvolor.homemedkit.data.model.IntakeModel
import ru.cyvolor.homemedkit.data.model.ScheduleModel
import ru.cyvolor.homemedkit.helpers.UiText
import ru.cyvolor.homemedkit.models.events.TakenEvent
import ru.cyvolor.homemedkit.models.states.IntakesState
import ru.cyvolor.homemedkit.models.states.IntakesView
import ru.cyvolor.homemedkit.models.states.TakenState
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale

class IntakesViewModel(application: Application) : AndroidViewModel(application) {
    private val database = MedicineDatabase.getInstance(application)
    private val takenDAO = database.takenDAO()
    private val intakeDayDAO = database.intakeDayDAO()
    private val medicineDAO = database.medicineDAO()

    private val _state = MutableStateFlow(IntakesState())
    val state: StateFlow<IntakesState> = _state.asStateFlow()

    private val _takenState = MutableStateFlow(TakenState())
    val takenState: StateFlow<TakenState> = _takenState.asStateFlow()

    // One query serves the three views.
    private val doses = takenDAO.getFlow()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000), replay = 1)

    /**
     * Groups doses by intakeId, in ascending id order; the name and image come from the first dose
     * of each group. The distinct HH:mm strings are zero-padded 24-hour times, so they sort by
     * time: 20:00, 08:00 and 08:00 give "08:00, 20:00". interval runs one query per intake, which
     * the IO dispatcher carries.
     */
    val intakes: StateFlow<List<Intake>> = doses
        .map { doses ->
            doses.groupBy { it.intakeId }.toSortedMap().map { (intakeId, items) ->
                Intake(
                    intakeId = intakeId,
                    title = items.first().productName,
                    time = items.map { time(it.trigger) }.distinct().sorted().joinToString(", "),
                    image = items.first().image,
                    interval = interval(intakeId)
                )
            }
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Upcoming doses, earliest first; groupBy keeps that order, so the day groups run forward in
     * time.
     */
    val schedule: StateFlow<List<ScheduleModel>> = groups { doses, now ->
        doses.filter { it.trigger > now }.sortedBy { it.trigger }
    }

    /**
     * Past doses, latest first; a trigger equal to now already counts as past.
     */
    val taken: StateFlow<List<ScheduleModel>> = groups { doses, now ->
        doses.filter { it.trigger <= now }.sortedByDescending { it.trigger }
    }

    fun setView(view: IntakesView) = _state.update { it.copy(view = view) }

    fun showDate(show: Boolean) = _state.update { it.copy(showDate = show) }

    fun showDelete(id: Long?) = _state.update { it.copy(deleteId = id) }

    /**
     * The inherited delete takes an entity, so the row is loaded first; a dose that is already
     * gone is skipped.
     */
    fun delete(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            takenDAO.getById(id)?.let { takenDAO.delete(it) }
        }
    }

    /**
     * A missing dose leaves the dialog closed, and medicine stays null when no medicine row
     * exists. selection starts from the stored flag, so saving without changes moves no stock.
     */
    fun showTaken(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val dose = takenDAO.getById(id) ?: return@launch
            _takenState.value = TakenState(
                showDialog = true,
                id = dose.takenId,
                medicineId = dose.medicineId,
                medicine = medicineDAO.getById(dose.medicineId),
                amount = dose.amount,
                taken = dose.taken,
                productName = dose.productName,
                trigger = dose.trigger,
                inFact = dose.inFact,
                date = localDateTime(dose.trigger).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                scheduled = time(dose.trigger),
                actual = actual(dose.inFact),
                selection = if (dose.taken) 1 else 0
            )
        }
    }

    fun onEvent(event: TakenEvent) {
        when (event) {
            TakenEvent.HideDialog -> _takenState.update { it.copy(showDialog = false) }

            is TakenEvent.SetSelection -> _takenState.update {
                // Not taken clears the actual time. Taken keeps an existing actual time; if there
                // is none it uses the planned one: a trigger at 08:00 with inFact 0 gives inFact =
                // trigger and the text "08:00".
                when {
                    event.index == 0 -> it.copy(selection = 0, inFact = 0L, actual = actual(0L))
                    it.inFact == 0L -> it.copy(
                        selection = 1,
                        inFact = it.trigger,
                        actual = actual(it.trigger)
                    )

                    else -> it.copy(selection = 1)
                }
            }

            is TakenEvent.ShowTimePicker -> _takenState.update {
                // The picker opens at the actual time when one is set, otherwise at the planned
                // time. Hiding keeps the last picker state.
                val shown = localDateTime(if (it.inFact > 0L) it.inFact else it.trigger)
                it.copy(
                    showPicker = event.show,
                    pickerState = if (event.show) TimePickerState(
                        initialHour = shown.hour,
                        initialMinute = shown.minute,
                        is24Hour = true
                    ) else it.pickerState
                )
            }

            TakenEvent.SetFactTime -> _takenState.update {
                // Keeps the planned day and takes only the hour and minute from the picker. A dose
                // due at 08:00 with the picker on 09:15 gets 09:15 of that same local day.
                val inFact = localDateTime(it.trigger).toLocalDate()
                    .atTime(it.pickerState.hour, it.pickerState.minute)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                it.copy(inFact = inFact, actual = actual(inFact), showPicker = false)
            }

            is TakenEvent.SaveTaken -> {
                // Read once before launching, so changes to the dialog during the write do not
                // affect what is saved.
                val taken = _takenState.value
                viewModelScope.launch(Dispatchers.IO) {
                    takenDAO.setTaken(taken.id, taken.selection == 1, taken.inFact)
                    // Stock moves only when the flag changes: marking taken subtracts the amount
                    // and unmarking adds it back. With amount 2 and stock 10, taken gives 8 and
                    // undoing gives 10.
                    when {
                        taken.selection == 1 && !taken.taken ->
                            medicineDAO.addAmount(taken.medicineId, -taken.amount)

                        taken.selection == 0 && taken.taken ->
                            medicineDAO.addAmount(taken.medicineId, taken.amount)
                    }
                    // Uses the dose id narrowed to Int as the notification id.
                    NotificationManagerCompat.from(event.context).cancel(taken.id.toInt())
                    _takenState.update { it.copy(showDialog = false) }
                }
            }
        }
    }

    // `now` is read at each emission, so a dose moves to the history on the next table change.
    private fun groups(
        select: (List<IntakeTaken>, Long) -> List<IntakeTaken>
    ): StateFlow<List<ScheduleModel>> = doses
        .map { doses ->
            val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
            // Groups by the local calendar day of each trigger; each header is that day in the
            // full localized date style.
            select(doses, System.currentTimeMillis())
                .groupBy { localDateTime(it.trigger).toLocalDate() }
                .map { (date, items) -> ScheduleModel(date, date.format(formatter), items.map(::model)) }
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * doseAmount pairs the unit's format string with the trimmed amount as its argument.
     */
    private fun model(dose: IntakeTaken) = IntakeModel(
        id = dose.takenId,
        title = dose.productName,
        doseAmount = UiText.StringResource(dose.doseType.title, amount(dose.amount)),
        image = dose.image,
        time = time(dose.trigger),
        taken = dose.taken
    )

    /**
     * An empty list or all seven weekdays read as every day. Otherwise the short localized names
     * are listed in weekday order, for example "Mon, Wed" in English.
     */
    private fun interval(intakeId: Long): UiText {
        val days = intakeDayDAO.getByIntakeId(intakeId).distinct().sorted()
        return if (days.isEmpty() || days.size == 7) UiText.StringResource(R.string.intake_text_every_day)
        else UiText.DynamicString(
            days.joinToString(", ") { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
        )
    }

    /**
     * Zero or a negative value reads as not taken.
     */
    private fun actual(inFact: Long): UiText =
        if (inFact > 0L) UiText.DynamicString(time(inFact))
        else UiText.StringResource(R.string.intake_text_not_taken)

    /**
     * Whole values print without a fraction: 2.0 gives "2" and 2.5 gives "2.5".
     */
    private fun amount(value: Double) =
        if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

    private fun time(millis: Long) = localDateTime(millis).format(DateTimeFormatter.ofPattern("HH:mm"))

    private fun localDateTime(millis: Long): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
}

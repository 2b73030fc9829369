package ru.cyvolor.homemedkit.models.states

import androidx.compose.material3.TimePickerState
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.UiText

/**
 * The dose dialog. `taken` is the stored state when the dialog was opened, `selection` the one
 * chosen in it (0 not taken, 1 taken). `inFact` is 0 while no actual time is set.
 */
data class TakenState(
    val showDialog: Boolean = false,
    val showPicker: Boolean = false,
    val pickerState: TimePickerState = TimePickerState(0, 0, is24Hour = true),
    val id: Long = 0L,
    val medicineId: Long = 0L,
    val medicine: Medicine? = null,
    val amount: Double = 0.0,
    val taken: Boolean = false,
    val productName: String = "",
    val trigger: Long = 0L,
    val inFact: Long = 0L,
    val date: String = "",
    val scheduled: String = "",
    val actual: UiText = UiText.StringResource(R.string.intake_text_not_taken),
    val selection: Int = 0
)

/*
 * Builds the intakes screen and the list rows and dialogs its content uses. IntakesScreen gets one
 * IntakesViewModel and collects four of its flows: state, intakes, schedule and taken. It passes
 * them to the title, the app-bar actions and the content composables. Data flows one way: values
 * come down from the view model, and user actions go back up as callbacks such as
 * navigateToIntake, scroll and onEvent. DialogTaken holds no state of its own: it draws a
 * TakenState and reports each change as a TakenEvent, so whoever owns that state must apply the
 * event before the dialog shows the change.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.model.Intake
import ru.cyvolor.homemedkit.data.model.IntakeModel
import ru.cyvolor.homemedkit.dialogs.TimePickerDialog
import ru.cyvolor.homemedkit.models.events.TakenEvent
import ru.cyvolor.homemedkit.models.states.TakenState
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel

@Composable
fun IntakesScreen(
    navigateToIntake: (Long) -> Unit,
    backClick: () -> Unit
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so each
    // recomposition reuses the same model and its flows instead of creating a new one.
    val model: IntakesViewModel = viewModel()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, which is
    // its default. Each emission updates the delegated value and recomposes the readers.
    val screenState by model.state.collectAsStateWithLifecycle()
    val intakes by model.intakes.collectAsStateWithLifecycle()
    val schedule by model.schedule.collectAsStateWithLifecycle()
    val taken by model.taken.collectAsStateWithLifecycle()

    // While this composable is in composition, the system back press goes to backClick instead of
    // the default back dispatch.
    BackHandler(onBack = backClick)

    // The Scaffold's contentPadding includes the top bar's height. Applying it to the content
    // keeps the first rows from being drawn under the bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { IntakesScreenTitle(model, screenState) },
                modifier = Modifier.drawBehind {
                    // Bottom divider line under the app bar
                    drawLine(
                        color = Color.LightGray,
                        start = Offset(0f, size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = 4f
                    )
                },
                actions = { IntakesScreenNavigation(model, screenState) }
            )
        },
    ) { contentPadding ->
        IntakesScreenContent(
            model = model,
            intakes = intakes,
            navigateToIntake = navigateToIntake,
            schedule = schedule,
            taken = taken,
            state = screenState,
            modifier = Modifier.padding(contentPadding)
        )
    }
}

/**
 * Shows one intake as a single row. The title is cut to one line with an ellipsis. The caller's
 * modifier gets clickable appended, so a tap anywhere on the row passes intake.intakeId to
 * navigateToIntake.
 */
@Composable
fun ItemIntake(
    intake: Intake,
    modifier: Modifier,
    navigateToIntake: (Long) -> Unit
) {
    ListItem(
        headlineContent = {
            Text(
                text = intake.title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false
            )
        },
        supportingContent = { Text(text = intake.time, maxLines = 1) },
        leadingContent = {
            MedicineImage(
                id = intake.image,
                modifier = Modifier.size(40.dp)
            )
        },
        trailingContent = { Text(text = intake.interval.asString()) },
        modifier = modifier.clickable { navigateToIntake(intake.intakeId) },
        overlineContent = null
    )
}

/**
 * The date picker state starts with no selection, so selectedDateMillis is null and the confirm
 * button stays disabled until a day is picked. The !! in the confirm handler relies on that
 * enabled check. The show callback serves as both the outside-tap dismiss and the cancel button.
 * Material3 reports the picked day as UTC midnight in epoch millis.
 */
@Composable
internal fun DialogGoToDate(
    show: () -> Unit,
    scroll: (Long) -> Unit
) {
    val state = rememberDatePickerState()
    DatePickerDialog(
        onDismissRequest = show,
        confirmButton = {
            TextButton(
                onClick = { scroll(state.selectedDateMillis!!) },
                enabled = state.selectedDateMillis != null
            ) {
                Text(text = stringResource(R.string.intake_button_scroll_schedule))
            }
        },
        dismissButton = {
            TextButton(onClick = show) {
                Text(text = stringResource(R.string.intake_button_cancel_dialog))
            }
        }
    ) {
        DatePicker(state = state, showModeToggle = false)
    }
}

@Composable
internal fun DialogTaken(
    state: TakenState,
    onEvent: (TakenEvent) -> Unit
) {
    // The context is read here, during composition, because LocalContext cannot be read inside a
    // click handler. It is carried to the handler inside the SaveTaken event.
    val context = LocalContext.current
    // The list order sets the button index: index 0 is the not-taken label and index 1 is the
    // taken label.
    val options = listOf(
        stringResource(R.string.intake_text_not_taken),
        stringResource(R.string.intake_text_taken)
    )

    // The time picker opens over the alert dialog while showPicker is true. TimePicker works on
    // state.pickerState directly. Dismissing sends ShowTimePicker(false), and confirming sends
    // SetFactTime so the event handler can read the picked time.
    if (state.showPicker)
        TimePickerDialog(
            onDismiss = { onEvent(TakenEvent.ShowTimePicker(false)) },
            onConfirm = { onEvent(TakenEvent.SetFactTime) }
        ) { TimePicker(state = state.pickerState) }

    // Save is enabled only when the medicine still exists and either its stock covers the dose or
    // the record is already taken. For example, with prodAmount 2 and amount 3, save is disabled
    // when taken is false and enabled when taken is true.
    AlertDialog(
        onDismissRequest = { onEvent(TakenEvent.HideDialog) },
        confirmButton = {
            TextButton(
                onClick = { onEvent(TakenEvent.SaveTaken(context)) },
                enabled =
                    state.medicine != null &&
                            (state.medicine.prodAmount >= state.amount || state.taken)
            ) {
                Text(text = stringResource(R.string.button_save_text))
            }
        },
        dismissButton = {
            TextButton(onClick = { onEvent(TakenEvent.HideDialog) }) {
                Text(text = stringResource(R.string.button_cancel_dialog))
            }
        },
        title = { Text(text = stringResource(R.string.dialog_title_taken)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Every field here except the actual-time field is display-only. With readOnly and
                // a no-op onValueChange, the text shown always comes from the state.
                OutlinedTextField(
                    value = state.productName,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text(text = stringResource(R.string.dialog_label_taken_medicine)) },
                    singleLine = true
                )

                OutlinedTextField(
                    value = state.date,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text(text = stringResource(R.string.dialog_label_taken_date)) }
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    OutlinedTextField(
                        value = state.scheduled,
                        onValueChange = {},
                        modifier = Modifier.weight(0.5f),
                        readOnly = true,
                        label = { Text(text = stringResource(R.string.dialog_label_taken_scheduled)) }
                    )

                    // enabled = false stops the field itself from taking focus or input. The
                    // clickable modifier still catches taps and opens the time picker, but only
                    // when selection is 1. The disabled colours are overridden so the field looks
                    // like a normal field instead of a greyed-out one.
                    OutlinedTextField(
                        value = state.actual.asString(),
                        onValueChange = {},
                        modifier = Modifier
                            .weight(0.5f)
                            .clickable(enabled = state.selection == 1) {
                                onEvent(TakenEvent.ShowTimePicker(true))
                            },
                        enabled = false,
                        readOnly = state.selection == 0,
                        label = { Text(text = stringResource(R.string.dialog_label_taken_actual)) },
                        colors = TextFieldDefaults.colors(
                            disabledTextColor = MaterialTheme.colorScheme.onSurface,
                            disabledContainerColor = Color.Transparent,
                            disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            disabledPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            disabledLeadingIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            disabledIndicatorColor = MaterialTheme.colorScheme.outline
                        )
                    )
                }

                when {
                    // The null check comes first, so the next branch can read
                    // state.medicine.prodAmount without a null check. These three branches mirror
                    // the save button's enabled condition.
                    state.medicine == null -> OutlinedTextField(
                        value = stringResource(R.string.text_medicine_deleted),
                        modifier = Modifier.width(OutlinedTextFieldDefaults.MinWidth),
                        readOnly = true,
                        onValueChange = {},
                        label = { Text(text = stringResource(R.string.dialog_label_taken_amount)) }
                    )

                    // This branch is the exact case where the medicine exists but save is
                    // disabled: stock is below the dose and the record is not yet taken. It shows
                    // a notice in place of the taken/not-taken choice.
                    state.medicine.prodAmount < state.amount && !state.taken -> OutlinedTextField(
                        value = stringResource(R.string.text_medicine_amount_not_enough),
                        modifier = Modifier.width(OutlinedTextFieldDefaults.MinWidth),
                        readOnly = true,
                        onValueChange = {},
                        label = { Text(text = stringResource(R.string.dialog_label_taken_amount)) }
                    )

                    else -> SingleChoiceSegmentedButtonRow(
                        modifier = Modifier.size(
                            OutlinedTextFieldDefaults.MinWidth,
                            OutlinedTextFieldDefaults.MinHeight
                        )
                    ) {
                        // Each button gets its index and the total count so it knows its position
                        // in the row.
                        RowEnd {
                            // The forEachIndexed index is what links each button to its label from
                            // the options list above.
                            options.forEachIndexed { index, label ->
                                MfButtonEnd(
                                    index = index,
                                    count = options.size,
                                    state = state,
                                    onEvent = onEvent,
                                    label = label
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}

/**
 * Asks the user to confirm excluding a taken record. The dialog never closes itself: onDismiss
 * runs on an outside tap and on cancel, onDelete runs on confirm, and the caller must hide the
 * dialog after either one.
 */
@Composable
internal fun DialogDeleteTaken(
    onDismiss: () -> Unit,
    onDelete: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDelete) {
                Text(text = stringResource(R.string.button_exclude_text))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.button_cancel_dialog))
            }
        },
        title = { Text(text = stringResource(R.string.dialog_title_exclude)) },
        text = { Text(text = stringResource(R.string.dialog_text_notalenlar)) },
    )
}

/**
 * A full-width date heading. The theme background is filled in behind it, so it is opaque rather
 * than transparent.
 */
@Composable
internal fun TextDate(date: String) {
    Text(
        text = date,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(vertical = 24.dp, horizontal = 12.dp),
        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.W500)
    )
}

/**
 * Shows one scheduled intake. Both handlers are optional. A tap passes item.id to onClick if one
 * is given. A long press passes item.id only when the item is not taken and onLongClick is not
 * null, so taken rows ignore long presses. The row colour also depends on taken: primaryContainer
 * at 35% alpha when taken, errorContainer at 65% when not.
 */
@Composable
fun ItemSchedule(
    item: IntakeModel,
    modifier: Modifier = Modifier,
    onClick: ((Long) -> Unit)? = null,
    onLongClick: ((Long) -> Unit)? = null
) {
    ListItem(
        headlineContent = { Text(text = item.title, maxLines = 1, softWrap = false) },
        supportingContent = { Text(text = item.doseAmount.asString()) },
        leadingContent = {
            MedicineImage(
                id = item.image,
                modifier = Modifier.size(40.dp)
            )
        },
        trailingContent = {
            Text(
                text = item.time,
                style = MaterialTheme.typography.labelLarge
            )
        },
        modifier = modifier.combinedClickable(
            onClick = { onClick?.invoke(item.id) },
            onLongClick = { if (!item.taken && onLongClick != null) onLongClick(item.id) }
        ),
        colors = ListItemDefaults.colors(
            containerColor = if (item.taken) MaterialTheme.colorScheme
                .primaryContainer
                .copy(alpha = 0.35f) else MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.65f)
        ),
        overlineContent = null,
    )
}

/*
 * Builds the parts of the intakes screen: a title that switches views, a date button for the
 * schedule, the body for the current view with its dialogs, and shared pieces for dose lists,
 * pictures and the taken choice. State comes from IntakesViewModel, and user actions go to its
 * setters and onEvent. Locally these composables keep only whether the menu is open, list scroll
 * positions and decoded bitmaps.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.model.Intake
import ru.cyvolor.homemedkit.data.model.ScheduleModel
import ru.cyvolor.homemedkit.models.events.TakenEvent
import ru.cyvolor.homemedkit.models.states.IntakesState
import ru.cyvolor.homemedkit.models.states.IntakesView
import ru.cyvolor.homemedkit.models.states.TakenState
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel
import java.io.File
import java.time.Instant
import java.time.ZoneOffset

/**
 * The name of the current view; a tap opens a menu that switches between the views.
 */
@Composable
fun IntakesScreenTitle(model: IntakesViewModel, state: IntakesState) {
    var expanded by remember { mutableStateOf(false) }

    Box {
        Row(
            modifier = Modifier.clickable { expanded = true },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = stringResource(state.view.title))
            Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
        }

        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Choosing an entry switches the view and closes the menu.
            IntakesView.entries.forEach { view ->
                DropdownMenuItem(
                    text = { Text(text = stringResource(view.title)) },
                    onClick = {
                        model.setView(view)
                        expanded = false
                    }
                )
            }
        }
    }
}

@Composable
fun IntakesScreenNavigation(model: IntakesViewModel, state: IntakesState) {
    // Only the schedule can jump to a date, so the button appears for that view alone.
    if (state.view == IntakesView.SCHEDULE)
        IconButton(onClick = { model.showDate(true) }) {
            Icon(
                imageVector = Icons.Default.DateRange,
                contentDescription = stringResource(R.string.intake_description_go_to_date)
            )
        }
}

@Composable
fun IntakesScreenContent(
    model: IntakesViewModel,
    intakes: List<Intake>,
    navigateToIntake: (Long) -> Unit,
    schedule: List<ScheduleModel>,
    taken: List<ScheduleModel>,
    state: IntakesState,
    modifier: Modifier = Modifier
) {
    val takenState by model.takenState.collectAsStateWithLifecycle()
    // Remembered outside the when, so the schedule keeps its scroll position across view switches
    // and the go-to-date handler can scroll it.
    val scheduleState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    when (state.view) {
        IntakesView.INTAKES -> LazyColumn(modifier = modifier.fillMaxSize()) {
            items(items = intakes, key = { it.intakeId }) { intake ->
                ItemIntake(intake = intake, modifier = Modifier, navigateToIntake = navigateToIntake)
            }
        }

        // Schedule rows respond only to a long press, which opens the exclude dialog for that
        // dose.
        IntakesView.SCHEDULE -> DoseList(
            groups = schedule,
            listState = scheduleState,
            modifier = modifier,
            onLongClick = { model.showDelete(it) }
        )

        // History rows respond only to taps, which open the dose dialog. This list state is
        // remembered inside the branch, so the history opens at the top each time.
        IntakesView.HISTORY -> DoseList(
            groups = taken,
            listState = rememberLazyListState(),
            modifier = modifier,
            onClick = { model.showTaken(it) }
        )
    }

    if (state.showDate)
        DialogGoToDate(
            show = { model.showDate(false) },
            scroll = { millis ->
                // The picker gives UTC midnight of the chosen day.
                val date = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                val group = schedule.indexOfFirst { !it.date.isBefore(date) }
                if (group >= 0) {
                    // Each day takes one sticky header plus its rows, so a group starts at the sum
                    // of size + 1 over the earlier groups. With earlier groups of 3 and 2 doses,
                    // the target header sits at 4 + 3 = 7. The target is the first day on or after
                    // the chosen one; a date after every group scrolls nothing, but the dialog
                    // still closes.
                    val index = schedule.take(group).sumOf { it.items.size + 1 }
                    scope.launch { scheduleState.scrollToItem(index) }
                }
                model.showDate(false)
            }
        )

    // Shown while deleteId is set; confirming deletes that dose and clears the id, which closes
    // the dialog.
    state.deleteId?.let { id ->
        DialogDeleteTaken(
            onDismiss = { model.showDelete(null) },
            onDelete = {
                model.delete(id)
                model.showDelete(null)
            }
        )
    }

    // Dialog actions go straight to the view model's onEvent.
    if (takenState.showDialog) DialogTaken(state = takenState, onEvent = model::onEvent)
}

/**
 * Both dated lists share this layout: a sticky day header followed by that day's doses.
 */
@Composable
private fun DoseList(
    groups: List<ScheduleModel>,
    listState: LazyListState,
    modifier: Modifier,
    onClick: ((Long) -> Unit)? = null,
    onLongClick: ((Long) -> Unit)? = null
) {
    LazyColumn(modifier = modifier.fillMaxSize(), state = listState) {
        // Keys stay unique: each header uses its group's date string and each row uses its dose
        // id.
        groups.forEach { group ->
            stickyHeader(key = group.date.toString()) { TextDate(date = group.text) }
            items(items = group.items, key = { it.id }) { item ->
                ItemSchedule(item = item, onClick = onClick, onLongClick = onLongClick)
            }
        }
    }
}

/**
 * The picture saved under `id` in the app's files, or the placeholder.
 */
@Composable
fun MedicineImage(id: String, modifier: Modifier) {
    val context = LocalContext.current
    // Decoded once per id and kept across recompositions. An empty id, a missing file or a file
    // BitmapFactory cannot decode all fall back to the placeholder.
    val bitmap = remember(id) {
        File(context.filesDir, id).takeIf { id.isNotEmpty() && it.isFile }
            ?.let { BitmapFactory.decodeFile(it.path) }
    }

    if (bitmap != null) Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
    else Image(
        painter = painterResource(R.drawable.medicine_placeholder),
        contentDescription = null,
        modifier = modifier
    )
}

/**
 * The content gets no RowScope receiver: a marked one would hide the enclosing
 * SingleChoiceSegmentedButtonRowScope that MfButtonEnd is called on.
 */
@Composable
fun RowEnd(content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End
    ) {
        content()
    }
}

/**
 * One segment of the taken choice. It is selected when index equals state.selection, and a tap
 * sends SetSelection with that index. index and count choose the segment's corner shape.
 */
@Composable
fun SingleChoiceSegmentedButtonRowScope.MfButtonEnd(
    index: Int,
    count: Int,
    state: TakenState,
    onEvent: (TakenEvent) -> Unit,
    label: String
) {
    SegmentedButton(
        selected = state.selection == index,
        onClick = { onEvent(TakenEvent.SetSelection(index)) },
        shape = SegmentedButtonDefaults.itemShape(index, count)
    ) {
        Text(text = label)
    }
}

/*
 * State of the intakes screen: which of the three lists is shown and which of its dialogs are
 * open.
 */
package ru.cyvolor.homemedkit.models.states

import androidx.annotation.StringRes
import ru.cyvolor.homemedkit.R

/**
 * The view menu lists these in declaration order.
 */
enum class IntakesView(@StringRes val title: Int) {
    INTAKES(R.string.intakes_view_intakes),
    SCHEDULE(R.string.intakes_view_schedule),
    HISTORY(R.string.intakes_view_history)
}

/**
 * `deleteId` is the dose the exclude dialog asks about; null while that dialog is closed.
 */
data class IntakesState(
    val view: IntakesView = IntakesView.INTAKES,
    val showDate: Boolean = false,
    val deleteId: Long? = null
)

/*
 * Actions of the dose dialog, handled by IntakesViewModel.onEvent; SaveTaken carries a Context
 * only to cancel the dose's notification.
 */
package ru.cyvolor.homemedkit.models.events

import android.content.Context

sealed interface TakenEvent {
    data object HideDialog : TakenEvent
    data class SaveTaken(val context: Context) : TakenEvent
    data class ShowTimePicker(val show: Boolean) : TakenEvent
    data object SetFactTime : TakenEvent
    data class SetSelection(val index: Int) : TakenEvent
}

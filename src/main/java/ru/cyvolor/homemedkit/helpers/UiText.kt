/*
 * Holds text without a Context and resolves it only inside composition, where stringResource is
 * available.
 */
package ru.cyvolor.homemedkit.helpers

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Text for the screen: either a plain string or a string resource with its format arguments.
 */
sealed class UiText {
    data class DynamicString(val value: String) : UiText()

    /**
     * A plain class, not a data class, so two instances with the same resource and arguments are
     * not equal.
     */
    class StringResource(@StringRes val resourceId: Int, vararg val args: Any) : UiText()

    @Composable
    fun asString(): String = when (this) {
        is DynamicString -> value
        is StringResource -> stringResource(resourceId, *args)
    }
}

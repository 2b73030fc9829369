/*
 * Plugs the permissions screen into a navigation graph, handing it two callbacks that both leave
 * the screen through the shared NavHostController.
 */
package ru.cyvolor.homemedkit.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.cyvolor.homemedkit.ui.screens.PermissionsScreen

class PermissionsDestination(private val navigator: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Keying remember on navigator keeps the same lambda across recompositions, so
        // PermissionsScreen gets a fresh callback only when the controller changes.
        val onBack: () -> Unit = remember(navigator) { { navigator.popBackStack() } }
        val onPermissionsClick: () -> Unit = remember(navigator) { { navigator.navigateUp() } }
        PermissionsScreen(onBack, onPermissionsClick)
    }
}

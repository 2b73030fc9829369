/*
 * Hosts the app's Compose UI: a navigation graph that starts on the intakes screen and has a
 * permissions screen above it. onCreate checks the notification permission before setContent, and
 * the result only decides whether a launch effect pushes the permissions route. Both destinations
 * share one navController remembered inside the theme.
 */
package ru.cyvolor.homemedkit

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.cyvolor.homemedkit.ui.navigation.PermissionsDestination
import ru.cyvolor.homemedkit.ui.screens.IntakesScreen

/**
 * The composable registrations and the navigate call below look routes up by these exact strings.
 */
private const val INTAKES_ROUTE = "intakes"
private const val PERMISSIONS_ROUTE = "permissions"

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asked once per start; after recreation the back stack already holds the answer.
        val askPermissions = savedInstanceState == null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED

        setContent {
            MaterialTheme {
                val navController = rememberNavController()

                NavHost(navController = navController, startDestination = INTAKES_ROUTE) {
                    composable(INTAKES_ROUTE) {
                        // The intakes screen is the start destination, so its back action finishes
                        // the activity.
                        IntakesScreen(navigateToIntake = {}, backClick = { finish() })
                    }
                    composable(PERMISSIONS_ROUTE) { entry ->
                        with(remember(navController) { PermissionsDestination(navController) }) {
                            invoke(entry)
                        }
                    }
                }

                // Pushed over the intakes screen, so leaving it in any way returns there.
                if (askPermissions) LaunchedEffect(Unit) { navController.navigate(PERMISSIONS_ROUTE) }
            }
        }
    }
}

/*
 * Launches MainActivity through ActivityScenario and checks where it opens. It opens on the
 * permission screen while POST_NOTIFICATIONS is missing, and leaving that screen by Back or by a
 * permission answer reaches Intakes. The compose rule is empty because the scenario, not the rule,
 * starts the activity. Permissions are granted on the application's Robolectric shadow.
 */
package ru.cyvolor.homemedkit

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun asksForNotificationsOnlyWhileNotGranted() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // A fresh Robolectric application lacks the permission, so the first launch must show
            // the permission screen with its "Not granted" label.
            rule.onNodeWithText("Permissions").assertIsDisplayed()
            rule.onNodeWithText("Not granted").assertIsDisplayed()
            rule.onNodeWithContentDescription("Back").performClick()
            rule.onNodeWithText("Intakes").assertIsDisplayed()
        }
        // Granting between the two launches shows that the start screen depends on the permission
        // state read at launch.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("Intakes").assertIsDisplayed()
            rule.onNodeWithText("Permissions").assertDoesNotExist()
        }
    }

    @Test
    fun answeredRequestLeadsToIntakes() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithText("Grant permissions").performClick()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                assertArrayEquals(arrayOf(POST_NOTIFICATIONS), request.requestedPermissions)
                // Grants before answering, so that later permission checks agree with the result
                // delivered next.
                shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
                // Feeds the recorded request code back by hand. This reaches the launcher's
                // callback, which calls onPermissionsClick.
                activity.onRequestPermissionsResult(
                    request.requestCode,
                    request.requestedPermissions,
                    intArrayOf(PackageManager.PERMISSION_GRANTED)
                )
            }
            rule.onNodeWithText("Intakes").assertIsDisplayed()
        }
    }
}

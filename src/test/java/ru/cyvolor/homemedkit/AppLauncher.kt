/*
 * Runs no assertions. It only renders the real first screen and dumps it, so it fails only if
 * launch or composition throws.
 */
package ru.cyvolor.homemedkit

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start command: launches MainActivity under Robolectric and prints what its first
 * screen shows. Not one of the tests (its name is outside Surefire's default pattern).
 */
@RunWith(AndroidJUnit4::class)
class AppLauncher {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Waits for composition and pending UI work to settle, so the dump shows the finished
        // first screen rather than a partial frame.
        rule.waitForIdle()
        // The unlimited depth prints the whole semantics tree, with every nested node's text and
        // description.
        println(rule.onRoot().printToString(maxDepth = Int.MAX_VALUE))
    }
}

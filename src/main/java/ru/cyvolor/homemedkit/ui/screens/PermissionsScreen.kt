/*
 * Shows the state of the notification permission and a button that asks for it. On SDK 33 and
 * later the button starts the system request, and the request's callback records the answer and
 * then calls onPermissionsClick whether the user granted or denied. Below SDK 33 there is no row,
 * and the button calls onPermissionsClick directly. The caller decides where each exit leads,
 * through onBack and onPermissionsClick.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import ru.cyvolor.homemedkit.R

@Composable
fun PermissionsScreen(onBack: () -> Unit, onPermissionsClick: () -> Unit) {
    val context = LocalContext.current
    // Notifications are the only runtime permission the app declares; below SDK 33 they need none.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        Manifest.permission.POST_NOTIFICATIONS else null
    // remember has no key, so checkSelfPermission runs only on first composition. After that, only
    // the launcher callback changes granted, and a change made outside this screen shows up only
    // after the screen is composed again.
    var granted by remember {
        mutableStateOf(
            permission == null || ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        )
    }
    // RequestPermission hands the callback a single Boolean. The callback updates the row's label
    // first, then calls onPermissionsClick for either answer, so a denial also moves on.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        granted = it
        onPermissionsClick()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.permissions_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.button_back)
                        )
                    }
                }
            )
        }
    ) { contentPadding ->
        Column(modifier = Modifier.padding(contentPadding)) {
            // The row exists only when there is a permission to report. On older SDKs the screen
            // shows just the button.
            if (permission != null) ListItem(
                headlineContent = { Text(text = stringResource(R.string.permission_notifications)) },
                trailingContent = {
                    Text(
                        text = stringResource(
                            if (granted) R.string.permission_granted else R.string.permission_not_granted
                        )
                    )
                }
            )

            // With nothing to request, the button moves on at once instead of launching an empty
            // request.
            Button(
                onClick = { if (permission != null) launcher.launch(permission) else onPermissionsClick() },
                modifier = Modifier.padding(16.dp)
            ) {
                Text(text = stringResource(R.string.permissions_button_request))
            }
        }
    }
}

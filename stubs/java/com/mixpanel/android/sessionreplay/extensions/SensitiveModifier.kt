/*
 * Stand-in for the Compose modifier of Mixpanel's session replay SDK (com.mixpanel.android:mixpanel-android-session-replay),
 * which no registry here serves. The SDK masks the marked composable in its recordings; with no recorder here the
 * mark changes nothing on screen.
 */
package com.mixpanel.android.sessionreplay.extensions

import androidx.compose.ui.Modifier

/** Marks this composable as sensitive (or not) for session recordings. */
fun Modifier.mpReplaySensitive(isSensitive: Boolean): Modifier = this

/*
 * Shows messages on a ScaffoldState's snackbar host from coroutines in the given scope; each
 * showSnackbar call cancels the previous call's job when one is held, which dismisses a snackbar
 * still showing, before launching the next.
 */
package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SnackbarController(val scope: CoroutineScope) {

    private var snackbarJob: Job? = null

    init {
        cancelAndResetJob()
    }

    /**
     * Acts only when a job is held: it cancels that job and stores a fresh, never-launched Job in
     * its place.
     */
    private fun cancelAndResetJob() {
        snackbarJob?.apply {
            cancel()
            snackbarJob = Job()
        }
    }

    fun showSnackbar(scaffoldState: ScaffoldState, message: String, actionLabel: String?) {
        if (snackbarJob != null) {
            cancelAndResetJob()
        }

        launchJob(scaffoldState, message, actionLabel)
    }

    private fun launchJob(scaffoldState: ScaffoldState, message: String, actionLabel: String?) {
        snackbarJob = scope.launch {
            scaffoldState.snackbarHostState.showSnackbar(
                message = message,
                actionLabel = actionLabel,
            )
            cancelAndResetJob()
        }
    }
}

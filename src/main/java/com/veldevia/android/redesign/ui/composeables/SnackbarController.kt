/*
 * Shows one snackbar at a time in the supplied scope: each showSnackbar call cancels any earlier
 * job, then launches a coroutine that waits in SnackbarHostState until the snackbar is dismissed.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Controls the lifecycle of snackbars shown in the given scope
class SnackbarController(private val scope: CoroutineScope) {
    private var job: Job? = null

    init {
        renewJob()
    }

    private fun renewJob() {
        // Right after init, job is null and nothing happens; otherwise the old job is cancelled
        // and swapped for an unstarted placeholder Job.
        job?.let {
            it.cancel()
            job = Job()
        }
    }

    fun showSnackbar(
        snackbarHostState: SnackbarHostState,
        message: String,
        actionLabel: String?
    ) {
        // Both branches launch a new coroutine; only the second cancels a previous job first.
        if (job == null) {
            launchJob(snackbarHostState, message, actionLabel)
        } else {
            renewJob()
            launchJob(snackbarHostState, message, actionLabel)
        }
    }

    private fun launchJob(
        snackbarHostState: SnackbarHostState,
        message: String,
        actionLabel: String?
    ) {
        job = scope.launch {
            snackbarHostState.showSnackbar(message, actionLabel)
            renewJob() // renew once the snackbar has been dismissed
        }
    }
}

package unnamed

import android.app.Notification
import android.content.Context
import androidx.annotation.RequiresApi
import com.veldevia.android.R
import com.veldevia.android.redesign.services.liveactivity.model.LiveActivityAction

/**
 * Turns a [LiveActivityState] into the ride's live-update notification (Android 16): a promoted
 * ongoing notification with the state's title and subtitle, its chip text as the status chip, a
 * progress bar (indeterminate while searching, filled to the state's progress otherwise) and one
 * button per action. Tapping the card runs the state's first action.
 * The two Android 16 members (promotion request, status chip text) are looked up by name, as
 * LiveActivityManager does for canPostPromotedNotifications: the build compiles against SDK 35.
 */
@RequiresApi(36)
class LiveActivityNotificationBuilder(private val context: Context) {

    fun build(state: LiveActivityState, channelId: String): Notification {
        val finished = state is LiveActivityState.Completed || state is LiveActivityState.NoDriversAvailable
        val builder = Notification.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(state.title)
            .setContentText(state.subtitle)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setCategory(Notification.CATEGORY_PROGRESS)
            // A finished ride's card can be swiped away; while the ride runs it stays.
            .setOngoing(!finished)
            .setAutoCancel(finished)
            .setContentIntent(
                LiveActivityIntents.buildPendingIntent(
                    context,
                    state.actions.firstOrNull() ?: LiveActivityAction.SHOW_RIDE_DETAILS,
                    state.rideId,
                    CONTENT_REQUEST_CODE
                )
            )

        builder.callByName("setRequestPromotedOngoing", Boolean::class.javaPrimitiveType!!, !finished)
        state.chipText?.takeIf { it.isNotEmpty() }?.let { builder.callByName("setShortCriticalText", String::class.java, it) }

        when (val progress = progressOf(state)) {
            is Progress.Determinate -> builder.setProgress(PROGRESS_MAX, (progress.progress * PROGRESS_MAX).toInt(), false)
            Progress.Indeterminate -> builder.setProgress(0, 0, true)
            Progress.None -> Unit
        }

        state.actions.forEach { action ->
            builder.addAction(
                Notification.Action.Builder(
                    null,
                    LiveActivityIntents.getActionLabel(context, action),
                    // One request code per action, so the buttons' intents do not replace each other.
                    LiveActivityIntents.buildPendingIntent(context, action, state.rideId, ACTION_REQUEST_CODE_BASE + action.ordinal)
                ).build()
            )
        }
        return builder.build()
    }

    private fun progressOf(state: LiveActivityState): Progress = when (state) {
        is LiveActivityState.Searching -> state.progressStyle
        is LiveActivityState.DriverOnTheWay -> state.progressStyle
        is LiveActivityState.DriverIsHere -> state.progressStyle
        is LiveActivityState.OnBoard -> state.progressStyle
        is LiveActivityState.Completed -> state.progressStyle
        is LiveActivityState.NoDriversAvailable -> state.progressStyle
    }

    private fun Notification.Builder.callByName(name: String, parameterType: Class<*>, value: Any) {
        Notification.Builder::class.java.getMethod(name, parameterType).invoke(this, value)
    }

    private companion object {
        const val PROGRESS_MAX = 100
        const val CONTENT_REQUEST_CODE = 0
        const val ACTION_REQUEST_CODE_BASE = 1
    }
}

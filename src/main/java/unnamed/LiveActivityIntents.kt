/*
 * Turns a live-activity action and a ride id into a PendingIntent that reopens the app's launch
 * activity, and maps each action to its button label. The action travels as its enum name, so
 * whatever reads the extra must match on that name.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.veldevia.android.R
import com.veldevia.android.redesign.services.liveactivity.model.LiveActivityAction

/**
 * Builds [PendingIntent]s that open the app's launch activity with a `live_activity_action`
 * and a `live_activity_ride_id` extra.
 */
object LiveActivityIntents {

    /**
     * @param requestCode Request code of the returned [PendingIntent]. Flags are
     * `FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE`.
     */
    fun buildPendingIntent(
        context: Context,
        action: LiveActivityAction,
        rideId: Long,
        requestCode: Int
    ): PendingIntent {
        // With no launch intent for the package, a bare Intent with no target is used, so the
        // extras are still attached.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent()
        launchIntent.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("live_activity_action", action.name)
            putExtra("live_activity_ride_id", rideId)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code and an equal intent; extras don't count toward equality, so callers need a
        // distinct request code per action to keep them apart.
        return PendingIntent.getActivity(
            context,
            requestCode,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Button label for [action].
     */
    fun getActionLabel(
        context: Context,
        action: LiveActivityAction
    ): String = when (action) {
        LiveActivityAction.SHOW_RIDE_DETAILS ->
            context.getString(R.string.live_activity_action_open_ride_details)
        LiveActivityAction.SHOW_RIDE_SUMMARY ->
            context.getString(R.string.live_activity_action_open_ride_summary)
        LiveActivityAction.ILL_BE_RIGHT_THERE ->
            context.getString(R.string.live_activity_action_ill_be_right_there)
        LiveActivityAction.ORDER_AGAIN ->
            context.getString(R.string.live_activity_action_no_drivers)
    }
}

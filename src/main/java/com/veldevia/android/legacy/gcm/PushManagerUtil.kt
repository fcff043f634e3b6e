/*
 * Turns a tapped push notification into a PendingIntent that relaunches the app's launcher
 * activity with the push details as extras. parseMessage builds a RemoteNotification from the
 * message and payload strings, and createPendingIntentOnPushClicked then picks an intent by the
 * notification's type code. Ride types go through handleRidePush, which carries only the ride id.
 * Most other handled types go through handleLaunchActivityFromPush, which carries the whole
 * notification. Types with no branch are posted to PushRepository and produce no intent.
 * findCachedRideById separately looks a ride up in the user's cached orders.
 */
package com.veldevia.android.legacy.gcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.RemoteCouponNotification
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.model.RemoteOrderNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.SupplierPingedNotification
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.Logger
import unnamed.PushRepository
import unnamed.ServiceLocator

/**
 * Returns null when the package has no launch intent. NEW_TASK lets the intent start from a
 * non-activity context such as a notification, and CLEAR_TOP removes activities above an existing
 * instance. The coupon extra is added even when it is null.
 */
internal fun handleLaunchActivityFromPush(
    context: Context,
    push: RemoteNotification,
    extraField: Boolean,
    coupon: Coupon? = null,
    isPreventLoading: Boolean = false
): Intent? {
    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)

    launchIntent?.apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra("PARAM_PUSH", push)
        putExtra("PARAM_EXTRA_FIELD", extraField)
        putExtra("PARAM_APP_OPEN_SOURCE", "push")
        putExtra("PARAM_PREVENT_LOADING_FINISH", isPreventLoading)
        putExtra("PARAM_COUPON_PUSH", coupon)
    }

    return launchIntent
}

/**
 * Uses request code notificationId + 1 so this PendingIntent stays separate from the tap intent
 * built with notificationId. Both target the same component, so sharing a code would let
 * FLAG_CANCEL_CURRENT replace one with the other. For example, notification 7 uses 7 for the tap
 * and 8 for this action.
 */
internal fun createPendingIntentForIllBeRightThere(
    context: Context,
    notificationId: Int,
    push: RemoteNotification,
    message: String,
    payload: String
): PendingIntent? {
    return handleLaunchActivityFromPush(context, push, false)?.apply {
        // 1 marks the "I'll be right there" action
        putExtra("PARAM_PUSH_ACTION", 1)
        putExtra("PARAM_PUSH_ACTION_MESSAGE", message)
        putExtra("PARAM_PUSH_ACTION_PAYLOAD", payload)
    }?.let {
        PendingIntent.getActivity(
            context,
            notificationId + 1,
            it,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}

/**
 * Returns null when the message is empty or unparsable, when no launch intent exists, or for a
 * type code with no branch. Types 0 and 11 cast the parsed object to the ride-carrying subclass
 * for that code.
 */
internal fun createPendingIntentOnPushClicked(
    context: Context, notificationId: Int, msg: String?, payload: String?
): PendingIntent? {
    return parseMessage(msg, payload)?.let { push ->
        // Notification type codes as parsed by RemoteNotification
        val intent = when (push.type) {
            0 -> {
                val rideId = (push as RemoteOrderNotification).rideId
                handleRidePush(
                    context, rideId
                )
            }

            1 -> {
                handleLaunchActivityFromPush(
                    context,
                    push,
                    false,
                    (push as RemoteCouponNotification).coupon
                )
            }

            2, 3, 5 -> {
                handleLaunchActivityFromPush(context, push, false)
            }

            4 -> {
                handleLaunchActivityFromPush(context, push, false)
            }

            // Types 6, 7 and 9 are the only ones that pass true as the extra field.
            6, 7 -> {
                handleLaunchActivityFromPush(context, push, true)
            }

            9 -> {
                handleLaunchActivityFromPush(context, push, true)
            }

            11 -> {
                val rideId = (push as SupplierPingedNotification).rideId
                handleRidePush(
                    context, rideId
                )
            }

            13, 14 -> {
                handleLaunchActivityFromPush(context, push, false)
            }

            else -> {
                onPushClickedDefault(push)
                null
            }
        }

        // The request code is the notification id, so each notification keeps its own
        // PendingIntent, and a newer one for the same id replaces the old extras.
        intent?.let {
            PendingIntent.getActivity(
                context, notificationId, it, 0 or
                        PendingIntent.FLAG_CANCEL_CURRENT or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
    }
}

/**
 * activeOrders is searched before historyList, so a ride in both comes from activeOrders.
 */
internal fun findCachedRideById(userSettings: UserSettings, rideId: Long): Ride? {
    return userSettings.activeOrders.findRideById(rideId)
        ?: userSettings.historyList.findRideById(rideId)
}

// region HELPER
private fun List<Ride>?.findRideById(rideId: Long): Ride? {
    // A null list, such as an absent history, yields null. Otherwise it returns the first ride
    // with a matching id, and null entries are skipped rather than dereferenced.
    if (this == null) return null
    return indices.firstNotNullOfOrNull { index ->
        getOrNull(index)?.takeIf { it.id == rideId }
    }
}

private fun handleRidePush(context: Context, rideId: Long): Intent? {
    return context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra("PARAM_APP_OPEN_SOURCE", "push")
        // A rideId of 0 adds no PARAM_ORDER_ID, so the activity sees no order id at all rather
        // than 0.
        if (rideId != 0L) {
            putExtra("PARAM_ORDER_ID", rideId)
        }
    }
}

/**
 * Handles types that open no activity by handing the notification to PushRepository as a
 * NotificationEvent.
 */
private fun onPushClickedDefault(push: RemoteNotification) {
    getPushRepository().post(PushRepository.Event.NotificationEvent(push))
}

private fun getPushRepository(): PushRepository {
    return ServiceLocator.get(PushRepository::class.java)
}

private fun parseMessage(msg: String?, payload: String?): RemoteNotification? {
    Logger.i(TAG, "On push click")

    // A null or empty message returns null without parsing. Only IllegalArgumentException from
    // fromJson is caught; any other exception reaches the caller.
    if (!TextUtils.isEmpty(msg)) {
        try {
            return RemoteNotification.fromJson(msg, payload)
        } catch (e: IllegalArgumentException) {
            Logger.i(TAG, "Failed to parse incoming message!")
            e.printStackTrace()
            return null
        }
    }
    return null
}
// endregion

private const val TAG = "PushManagerUtil"

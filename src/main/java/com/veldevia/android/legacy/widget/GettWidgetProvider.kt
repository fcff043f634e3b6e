/*
 * Fills a home-screen widget with three buttons, each opening the app's launch activity with its
 * own operation extra. onUpdate builds the layout for each widget id, bindClickIntents attaches
 * one PendingIntent per button, and the companion builds the intents with a provider tag.
 */
package com.veldevia.android.legacy.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews
import com.veldevia.android.R

class GettWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Each id has its own try, so a failure on one widget is logged and the loop goes on to
        // the rest.
        for (widgetId in appWidgetIds) {
            try {
                val remoteViews = RemoteViews(context.packageName, R.layout.widget_layout_redesign)
                bindClickIntents(context, remoteViews)
                appWidgetManager.updateAppWidget(widgetId, remoteViews)
            } catch (t: Exception) {
                Log.e(TAG, "Failed to update widget $widgetId", t)
            }
        }
    }

    private fun bindClickIntents(context: Context, remoteViews: RemoteViews) {
        // createOperationIntent returns null when the package has no launch intent, and that
        // button is then left without a click handler.
        createOperationIntent(context, "android.gettaxi.appwidget.action.home")?.let {
            // The three intents share action and data and differ only in extras, which
            // PendingIntent matching ignores, so the distinct request codes keep them apart; with
            // one code, every button would get the first intent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                REQUEST_CODE_HOME,
                it,
                PendingIntent.FLAG_IMMUTABLE
            )
            remoteViews.setOnClickPendingIntent(R.id.widget_home_item, pendingIntent)
        }

        createOperationIntent(context, "android.gettaxi.appwidget.action.work")?.let {
            val pendingIntent = PendingIntent.getActivity(
                context,
                REQUEST_CODE_WORK,
                it,
                PendingIntent.FLAG_IMMUTABLE
            )
            remoteViews.setOnClickPendingIntent(R.id.widget_work_item, pendingIntent)
        }

        createOperationIntent(context, "android.gettaxi.appwidget.action.order")?.let {
            val pendingIntent = PendingIntent.getActivity(
                context,
                REQUEST_CODE_ORDER,
                it,
                PendingIntent.FLAG_IMMUTABLE
            )
            remoteViews.setOnClickPendingIntent(R.id.widget_search_item, pendingIntent)
        }

    }

    companion object {
        private const val TAG = "GettWidgetProvider"
        private const val REQUEST_CODE_HOME = 1
        private const val REQUEST_CODE_WORK = 2
        private const val REQUEST_CODE_ORDER = 3

        /**
         * One shared builder; build() runs for each intent, so every intent gets the same data Uri
         * carrying action=widget_order.
         */
        private val baseUriBuilder: Uri.Builder = Uri.Builder()
            .scheme("gett")
            .authority("")
            .appendQueryParameter("action", "widget_order")

        @JvmStatic
        fun createOperationIntent(context: Context, operation: String): Intent? =
            createActionIntent(context, operation, "WIDGET_ANDROID")

        /**
         * The launch intent for an operation, naming where it was started from (the widget, or
         * "SHORTCUT_ANDROID" for the launcher's long-press shortcuts).
         */
        @JvmStatic
        fun createActionIntent(context: Context, operation: String, provider: String): Intent? {
            // Null when the package has no launch activity; apply is then skipped and null is
            // returned.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent?.apply {
                action = Intent.ACTION_VIEW
                // Closes any activities above an existing instance of the launch activity in its
                // task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("PARAM_WIDGET_ORDER", operation)
                putExtra("PARAM_PROVIDER", provider)
                data = baseUriBuilder.build()
            }
            return intent
        }
    }
}

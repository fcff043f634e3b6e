package com.veldevia.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Reads and drives a Compose screen through its semantics, as a user would: texts, typing, clicks. */
object ComposeScreen {

    /**
     * Lets [millis] of the app's time pass, with real time between steps for the answers of the server. State
     * written outside a composition is applied at each step, as Compose's test rule does: its own applier runs
     * on the main looper of the first test in the process only.
     */
    @JvmStatic
    fun settle(millis: Long = 500) {
        repeat((millis / 100).toInt().coerceAtLeast(1)) {
            Thread.sleep(50)
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).forEach { draw(it) }
        }
    }

    private fun roots(view: View, out: MutableList<ViewRootForTest>) {
        if (view is ViewRootForTest) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) roots(view.getChildAt(i), out)
    }

    /** The screen's window and the windows of the dialogs and sheets it shows. */
    private fun windows(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    /** Draws a frame of the screen, as a display does (the host draws none by itself). */
    private fun draw(activity: Activity) {
        windows(activity).forEach { root ->
            root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        }
    }

    /** The screen's nodes as a fresh frame leaves them. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        draw(activity)
        val found = mutableListOf<ViewRootForTest>()
        windows(activity).forEach { roots(it, found) }
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all.add(node)
            node.children.forEach { walk(it) }
        }
        found.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun textOf(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).joinToString(" ") { it.text }

    /** Every text the screen shows, one a line. */
    @JvmStatic
    fun texts(activity: Activity): String =
        nodes(activity).map { textOf(it) }.filter { it.isNotBlank() }.joinToString("\n")

    /** The labels that the screen's tappable items give a screen reader, one a line. */
    @JvmStatic
    fun clickLabels(activity: Activity): String =
        nodes(activity).mapNotNull { it.config.getOrNull(SemanticsActions.OnClick)?.label }.joinToString("\n")

    /** Lets the app's time pass until the screen shows [text], for at most [millis]. */
    @JvmStatic
    fun waitFor(activity: Activity, text: String, millis: Long = 5000): String {
        repeat((millis / 100).toInt()) {
            val shown = texts(activity)
            if (shown.contains(text)) return shown
            settle(100)
        }
        return texts(activity)
    }

    /** Types into the n-th text field of the screen. */
    @JvmStatic
    fun type(activity: Activity, field: Int, text: String) {
        val fields = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[field].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** Types into the text field that now holds [current]. */
    @JvmStatic
    fun typeOver(activity: Activity, current: String, text: String) {
        val field = nodes(activity).firstOrNull {
            it.config.getOrNull(SemanticsActions.SetText) != null &&
                it.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty() == current
        } ?: throw AssertionError("no field holds '$current' on:\n" + texts(activity))
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    private fun shows(node: SemanticsNode, text: String): Boolean = textOf(node) == text ||
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true || node.children.any { shows(it, text) }

    /** Clicks the (last, when [last]) innermost clickable node that shows, or holds a node that shows, the given text (or image description). */
    @JvmStatic
    @JvmOverloads
    fun click(activity: Activity, text: String, last: Boolean = false) {
        val clickable = nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && shows(it, text) }
        val all = clickable.filter { outer -> clickable.none { it !== outer && generateSequence(it.parent) { p -> p.parent }.any { p -> p.id == outer.id } } }
        val target = if (last) all.last() else all.first()
        target.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Taps, as a finger does, the middle of the innermost clickable node that shows the text: for a read-only field
     * whose own click (its focus) stands in its semantics where the click it is given is its pointer's.
     */
    @JvmStatic
    fun tap(activity: Activity, text: String) {
        val clickable = nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && shows(it, text) }
        val centre = clickable.last().boundsInWindow.center
        tapAt(activity, centre.x, centre.y)
    }

    /** Where the clickable nodes that show no text (buttons with an icon only) lie in the window. */
    @JvmStatic
    fun iconButtons(activity: Activity): List<RectF> = nodes(activity)
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !hasText(it) }
        .map { it.boundsInWindow.let { b -> RectF(b.left, b.top, b.right, b.bottom) } }

    private fun hasText(node: SemanticsNode): Boolean = textOf(node).isNotBlank() || node.children.any { hasText(it) }

    /** Taps, as a finger does, at a point of the window. */
    @JvmStatic
    fun tapAt(activity: Activity, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    private fun switchOf(node: SemanticsNode): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.ToggleableState) != null) node else node.children.firstNotNullOfOrNull { switchOf(it) }

    /** Flips the switch of the innermost row that shows the text. */
    @JvmStatic
    fun toggle(activity: Activity, text: String) {
        val rows = nodes(activity).filter { shows(it, text) && switchOf(it) != null }
        val row = rows.last { outer -> rows.none { it !== outer && generateSequence(it.parent) { p -> p.parent }.any { p -> p === outer } } }
        switchOf(row)!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}

/*
 * Hosts composables in Robolectric ComponentActivity instances and inspects them through each
 * compose root's unmerged semantics tree. host sets the content inside GettThemePreview and
 * settles the screen. roots gathers every ViewRootForTest under the decor view, and tagged walks
 * their semantics nodes looking for a test tag. The drag test sends raw MotionEvents through the
 * decor view. The width test measures with a real TextMeasurer under native graphics. The
 * lifecycle test disposes a ConnectLifeCycleDisposable directly, with no composition at all.
 */
package com.veldevia.android.redesign.ui.composeables

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import com.veldevia.android.ComposeScreen
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.gettdesign.theme.GettTheme
import com.veldevia.gettdesign.theme.GettThemePreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.veldevia.android.redesign.ui.servicebar.ServiceBar
import unnamed.CreditCardFieldState
import unnamed.ServiceBarEntry
import unnamed.ServiceBarState
import android.os.SystemClock
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import unnamed.CursorTextBuilder

/**
 * How the shared field and list composables lay out what their callers hand them, how the class promotion popup
 * shows a body marked with bullets, what a composable's lifecycle effect tells its model when it leaves, when the
 * service bar shows its entries, and what width the tight text's cursor adds for a typed character.
 */
@RunWith(RobolectricTestRunner::class)
class ComposeableRulesTest {

    /**
     * The activity is built, started and resumed before content is set, then the screen settles so
     * that composition and layout have run before any node is read.
     */
    private fun host(content: @androidx.compose.runtime.Composable () -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { GettThemePreview { content() } }
        ComposeScreen.settle()
        return activity
    }

    /**
     * A view tree can hold more than one compose root, so the walk goes through every child
     * instead of stopping at the first root.
     */
    private fun roots(view: View, out: MutableList<ViewRootForTest>) {
        if (view is ViewRootForTest) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) roots(view.getChildAt(i), out)
    }

    /**
     * It reads the unmerged tree, so a tag on a child is still found when a parent merges its
     * descendants' semantics. The size of the list shows how many nodes carry the tag.
     */
    private fun tagged(activity: ComponentActivity, tag: String): List<SemanticsNode> {
        val found = mutableListOf<ViewRootForTest>()
        roots(activity.window.decorView, found)
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsProperties.TestTag) == tag) all.add(node)
            node.children.forEach { walk(it) }
        }
        found.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    @Test
    fun theBottomLineFieldTakesTheCallersModifierOnce() {
        val activity = host {
            // If the field applied the modifier to more than one of its nodes, the tag would be
            // found on more than one node.
            GettTextFieldWithTitleAndErrorAndBottomLine(CreditCardFieldState(), Modifier.testTag("cardField"))
        }
        assertEquals(1, tagged(activity, "cardField").size)
    }

    @Test
    fun aDragOverTheListEndReachesTheLatestRefreshCallback() {
        val calls = mutableListOf<String>()
        val first = { calls.add("first"); Unit }
        val latest = { calls.add("latest"); Unit }
        // Holding the callback in state means that swapping it later recomposes the list with the
        // new lambda.
        val onRefresh = mutableStateOf(first)
        val activity = host {
            PullToRefreshLazyColumn(
                modifier = Modifier.testTag("list"),
                listState = rememberLazyListState(),
                refreshState = mutableStateOf(false),
                refreshOffset = 48.dp,
                onRefresh = onRefresh.value,
                refreshContent = {},
                lazyColumnScope = { items(3) { Text("Ride $it", Modifier.height(40.dp)) } },
            )
        }
        // The swap happens after the first composition, so a list that kept only its first
        // callback would record "first".
        onRefresh.value = latest
        ComposeScreen.settle()

        val bounds = tagged(activity, "list").single().boundsInWindow
        val x = bounds.center.x
        val down = SystemClock.uptimeMillis()
        // One down, eight moves of 20 px each and an up. The finger ends 160 px above the list's
        // centre, with events 16 ms apart.
        val steps = listOf(MotionEvent.ACTION_DOWN to 0f) + (1..8).map { MotionEvent.ACTION_MOVE to it * 20f } +
            listOf(MotionEvent.ACTION_UP to 160f)
        steps.forEachIndexed { i, (action, dy) ->
            val event = MotionEvent.obtain(down, down + i * 16L, action, x, bounds.center.y - dy, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        ComposeScreen.settle()

        // Passes only if at least one refresh ran and every recorded call came from the latest
        // lambda. The list itself is the failure message.
        assertTrue(calls.toString(), calls.isNotEmpty() && calls.all { it == "latest" })
    }

    @Test
    fun aFullScreenBodyMarkedWithBulletsShowsOneLinePerBullet() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The dialog is composed inside GettTheme, not through host, from the prepared full-screen
        // class promotion state.
        activity.setContent { GettTheme { PromotionalPopupDialog(mockClassPromotionFullScreenState) } }
        ComposeScreen.settle()
        // The texts are read back line by line, so each bullet has to come out as a line of its
        // own.
        val shown = ComposeScreen.texts(activity)
        assertTrue(shown, shown.lines().contains("Choose a pickup time up to 30 days in advance."))
        assertTrue(shown, shown.lines().contains("Cancel at no charge up to 15 minutes before pickup."))
        assertFalse(shown, shown.contains("{*}"))
    }

    @Test
    fun aServiceBarThatIsNotLoadingShowsItsEntriesInsteadOfTheShimmer() {
        // The first value is the label that the test later reads back as a content description.
        val entry = ServiceBarEntry(mutableStateOf("Schedule".toNativeText()), mutableStateOf(""), mutableStateOf("#F3EBF4"))
        val activity = host {
            ServiceBar(state = ServiceBarState(visible = mutableStateOf(true), items = mutableStateOf(listOf(entry))))
        }
        // A longer settle gives the bar time to show its entries in place of the loading shimmer.
        ComposeScreen.settle(2000)
        val found = mutableListOf<ViewRootForTest>()
        roots(activity.window.decorView, found)
        val labels = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // Content descriptions are collected rather than text, because that is where the label
            // is looked for.
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { labels.addAll(it) }
            node.children.forEach { walk(it) }
        }
        found.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        assertTrue(labels.toString(), labels.contains("Schedule"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCharacterTypedWithoutAskingTheEndFirstAddsItsOwnWidth() {
        val context = RuntimeEnvironment.getApplication()
        // A density of 1 makes the measured widths plain pixels. "i" and "W" differ in width, so
        // the check can tell which character's width was added.
        val layout = TextMeasurer(createFontFamilyResolver(context), Density(1f), LayoutDirection.Ltr).measure("iW")
        // The lambda passes each value through unchanged.
        val builder = CursorTextBuilder("iW", layout) { it }
        // Called without first asking for the end, so the width must come from character 0 alone.
        builder.appendNextChar()
        assertEquals("i", builder.typedText)
        // A delta of 0 means the width must equal the bounding box of "i" exactly.
        assertEquals(layout.getBoundingBox(0).width, builder.width, 0f)
    }

    /**
     * Records each lifecycle call by name, so the test can check both which calls came and in what
     * order.
     */
    private class Model : BaseCustomViewModel() {
        val calls = mutableListOf<String>()
        override fun onStart() { calls.add("start") }
        override fun onStop() { calls.add("stop") }
    }

    @Test
    fun leavingTheCompositionStopsTheModelAndStartsNothing() {
        val model = Model()
        // The effect is disposed straight away, with no start before it, so exactly one stop and
        // no start must be recorded.
        ConnectLifeCycleDisposable(model).dispose()
        assertEquals(listOf("stop"), model.calls)
    }
}

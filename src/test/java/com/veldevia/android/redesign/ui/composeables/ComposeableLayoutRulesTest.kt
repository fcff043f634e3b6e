package com.veldevia.android.redesign.ui.composeables

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.veldevia.android.ComposeScreen
import com.veldevia.gettdesign.theme.GettThemePreview
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.CreditCardFieldState

/** How the shared field and list composables lay out what their callers hand them. */
@RunWith(RobolectricTestRunner::class)
class ComposeableLayoutRulesTest {

    private fun host(content: @androidx.compose.runtime.Composable () -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { GettThemePreview { content() } }
        ComposeScreen.settle()
        return activity
    }

    private fun roots(view: View, out: MutableList<ViewRootForTest>) {
        if (view is ViewRootForTest) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) roots(view.getChildAt(i), out)
    }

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
            GettTextFieldWithTitleAndErrorAndBottomLine(CreditCardFieldState(), Modifier.testTag("cardField"))
        }
        assertEquals(1, tagged(activity, "cardField").size)
    }
}

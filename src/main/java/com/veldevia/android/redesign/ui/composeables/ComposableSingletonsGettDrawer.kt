/*
 * Holds fixed composable lambdas for a drawer demo: five button labels, a numbered list row and a
 * red list body that uses that row. Each value is built once with the object and shared by every
 * caller.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object `ComposableSingletons$GettDrawerKt` {
    /**
     * The RowScope receiver lets these labels fill a Row-based content slot, such as a button's.
     * None of them uses the scope.
     */
    internal val showDrawerButtonText: @Composable (RowScope.() -> Unit) =
        { Text(text = "Click me to Show Drawer") }

    internal val hideDrawerButtonText: @Composable (RowScope.() -> Unit) =
        { Text(text = "Click me to hide Drawer") }

    internal val expandDrawerButtonText: @Composable (RowScope.() -> Unit) =
        { Text(text = "Click me to Expand Drawer") }

    internal val nudgeDrawerButtonText: @Composable (RowScope.() -> Unit) =
        { Text(text = "Click me to nudge") }

    internal val randomizeCollapsedHeightButtonText: @Composable (RowScope.() -> Unit) =
        { Text(text = "Click me to randomize collapsed height") }

    /**
     * This matches the itemContent shape of LazyListScope.items and receives the zero-based index,
     * so row 0 reads item 0.
     */
    internal val numberedListItem: @Composable (LazyItemScope.(Int) -> Unit) =
        { index -> Text("item $index") }

    /**
     * Draws fifty rows, item 0 to item 49. The background comes before wrapContentHeight, so red
     * fills the whole box while the list takes only its rows' height and sits at the top.
     */
    internal val redListContent: @Composable (BoxScope.() -> Unit) =
        {
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.Red)
                        .wrapContentHeight(Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) { items(50, itemContent = numberedListItem) }
        }
}

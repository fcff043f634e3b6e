package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.DrawerItem
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.DrawerItemState

/**
 * Classic-view host of one ride drawer row (share ride, payment, ride info): draws DrawerItem with
 * the state its drawer view model keeps; nothing is drawn before setState.
 */
class DrawerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private var shownState by mutableStateOf<DrawerItemState?>(null)

    @Composable
    override fun Content() {
        GettTheme {
            shownState?.let { DrawerItem(it) }
        }
    }

    fun setState(state: DrawerItemState) {
        shownState = state
    }
}

package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.DriverInfo
import com.veldevia.android.redesign.ui.composeables.DriverInfoState
import com.veldevia.gettdesign.theme.GettTheme

/**
 * Classic-view host of the ride drawer's driver card (the root of driver_info_container): draws
 * DriverInfo with the state its drawer view model keeps; nothing is drawn before setState.
 */
class DriverInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private var shownState by mutableStateOf<DriverInfoState?>(null)

    @Composable
    override fun Content() {
        GettTheme {
            shownState?.let { DriverInfo(it) }
        }
    }

    fun setState(state: DriverInfoState) {
        shownState = state
    }
}

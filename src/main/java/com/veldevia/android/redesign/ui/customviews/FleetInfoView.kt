package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.FleetInfo
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.DriverInfoUiState

/**
 * Classic-view host of the ride drawer's fleet card (the root of fleet_info_panel_drawer): draws
 * FleetInfo with the state its drawer view model keeps; nothing is drawn before setState.
 */
class FleetInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private var shownState by mutableStateOf<DriverInfoUiState?>(null)

    @Composable
    override fun Content() {
        GettTheme {
            shownState?.let { FleetInfo(it) }
        }
    }

    fun setState(state: DriverInfoUiState) {
        shownState = state
    }
}

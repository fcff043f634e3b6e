/*
 * Hosts the address-search composable inside an Android view hierarchy, wrapped in the app theme.
 * Nothing is drawn until a caller supplies a non-null state.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.AddressSearching
import com.veldevia.android.redesign.ui.composeables.AddressSearchingState
import com.veldevia.gettdesign.theme.GettTheme

class AddressSearchingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Must be assigned before the view first composes, or reading it throws. Because it is a
     * MutableState, writing a new value makes Content run again.
     */
    internal lateinit var addressState: MutableState<AddressSearchingState?>

    @Composable
    override fun Content() {
        // A null value draws nothing, which leaves the view empty until a state is set.
        addressState.value?.let { state ->
            GettTheme {
                // Padding is 16dp at the start, end and bottom, with none at the top.
                AddressSearching(
                    state = state,
                    modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                )
            }
        }
    }
}

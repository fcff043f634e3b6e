/*
 * Puts the contact details dialog composable inside a classic view, on a background whose top
 * corners are rounded. The view draws nothing inside its box until setState supplies a
 * PopUpDialogState, and each later setState replaces that state and redraws.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.ContactDetailsDialog
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.AppTheme
import unnamed.PopUpDialogState

/**
 * [ContactDetailsDialogView] should be used with [PopUpDialogState] to show the structured dialog
 * */
class ContactDetailsDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    AbstractComposeView(context, attrs, defStyle) {

    /**
     * Starts as null, and only setState writes it.
     */
    private var detailsState = mutableStateOf<PopUpDialogState?>(null)

    @Composable
    override fun Content() {
        GettTheme {
            // Padding comes before background in the modifier chain, so the 24 dp gap at the top
            // stays outside the rounded background.
            Box(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .background(
                        AppTheme.colors.background,
                        RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Reading .value here makes the dialog recompose whenever setState replaces the
                // state. Nothing is drawn inside the box until a state has been set.
                detailsState.value?.let { ContactDetailsDialog(it, hideBottomSheetMutableState = null) }
            }
        }

    }

    /**
     * May be called again at any time; the new state replaces the old one rather than stacking on
     * it.
     */
    fun setState(state: PopUpDialogState) {
        detailsState.value = state
    }

}

/*
 * Cancellation reasons sheet built with Compose and hosted in a classic View.
 * CancellationReasonsView owns one CancellationReasonsState and renders it through the
 * CancellationReasons composable. Callers update that state field by field through
 * setCancellationData, or copy another state in through applyState. The composable reads the
 * title, subtitle and reason list from the state and passes the tapped reason code to its
 * onItemClicked. A preview builds a sample state with four reasons.
 */
package com.veldevia.android.redesign.ui.customviews.cancellationReasons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.AppTheme
import unnamed.CancellationReasonsState

class CancellationReasonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Single state instance owned by this view; the setters write into it rather than replacing
     * it, so Content keeps reading the same object.
     */
    val state: CancellationReasonsState = CancellationReasonsState()
    @Composable
    override fun Content() {
        GettTheme {
            CancellationReasons(state)
        }
    }

    /**
     * Copies every field of the given state into this view's state; because setCancellationData
     * skips nulls, a source field whose value is null leaves the current value unchanged.
     */
    fun applyState(cancellationReasonsState : CancellationReasonsState){
        with(cancellationReasonsState){
            setCancellationData(
                ride = ride.value,
                cancellationTitle = cancellationTitle.value,
                isDimTouchable = isDimTouchable.value,
                subTitle = subTitle.value,
                reasons = reasons.value,
                onItemClicked = onItemClicked.value,
            )
        }
    }

    /**
     * Partial update: every argument defaults to null and only non-null arguments are written. For
     * example, setCancellationData(reasons = listOf(1, 3)) replaces the list and keeps the title,
     * subtitle, ride and click handler. This method cannot clear a field back to null.
     */
    fun setCancellationData(
        ride: Ride? = null,
        cancellationTitle: NativeText? = null,
        isDimTouchable: Boolean? = null,
        subTitle: NativeText? = null,
        reasons: List<Int>? = null,
        onItemClicked: ((Int) -> Unit)? = null,
    ) {
        ride?.let { state.ride.value = it }
        cancellationTitle?.let { state.cancellationTitle.value = it }
        isDimTouchable?.let { state.isDimTouchable.value = it }
        subTitle?.let { state.subTitle.value = it }
        reasons?.let { state.reasons.value = it }
        onItemClicked?.let { state.onItemClicked.value = it }
    }
}

@Composable
fun CancellationReasons(state: CancellationReasonsState) {
    GettTheme {
        // Sheet surface with 24dp rounded top corners and square bottom corners, padded 24dp on
        // every side.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = AppTheme.colors.surface, shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                ))
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.wrapContentSize(),
                text = state.cancellationTitle.value.toCharSequence(LocalContext.current),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                modifier = Modifier.wrapContentSize(),
                text = state.subTitle.value.toCharSequence(LocalContext.current),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Card holding the reason rows; with an empty list it has no rows or dividers.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = AppTheme.colors.cardBackground,
                        shape = RoundedCornerShape(12.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each item is a reason code, not a position: the click handler and the text
                // lookup both get the code, so code 3 at index 2 passes 3. Rows are 56dp high, and
                // the click modifier comes before the horizontal padding, so the whole row width
                // is tappable. A tap does nothing while no handler is set.
                state.reasons.value.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .height(56.dp)
                            .clipToBounds()
                            .gettClick { state.onItemClicked.value?.invoke(item) }
                            .padding(horizontal = 16.dp)
                            .background(
                                color = Color.Transparent
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            modifier = Modifier.wrapContentSize()
                                .align(Alignment.CenterVertically),
                            // The tree has one text per reason (Enums.CancellationReason); none differs
                            // for special car-class categories.
                            text = Enums.CancellationReason.getCancellationReasonText(item, LocalContext.current),
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.body
                        )
                    }

                    // Dividers go only between rows: with four reasons, indices 0 to 2 get one
                    // each and the last row none, three in all, each indented 16dp at the start.
                    if (index < state.reasons.value.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier
                                .padding(start = 16.dp),
                            thickness = 1.dp,
                            color = AppTheme.colors.divider
                        )
                    }

                }
            }
        }
    }
}

@Preview
@Composable
private fun CancellationReasonsPreview() {
    // Sample state for the design preview; the ride and the click handler are left unset.
    val revampedState = CancellationReasonsState()
    revampedState.apply {
        cancellationTitle.value = "Why did you cancel?".toNativeText()
        isDimTouchable.value = true
        subTitle.value = "Select the reason for cancelling your ride".toNativeText()
        // Reason codes are given directly; their texts come from Enums.CancellationReason when the
        // list is drawn.
        reasons.value = arrayListOf(0, 2, 3, 4)
    }
    CancellationReasons(state = revampedState)
}

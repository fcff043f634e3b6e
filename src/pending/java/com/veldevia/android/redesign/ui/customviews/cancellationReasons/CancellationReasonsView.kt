package com.veldevia.android.redesign.ui.customviews.cancellationReasons

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.CancellationReasonsState

class CancellationReasonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Content reads this one instance. The setters write into its values and never replace the
     * instance itself.
     */
    val state: CancellationReasonsState = CancellationReasonsState()
    @Composable
    override fun Content() {
        GettTheme {
            CancellationReasons(state)
        }
    }

    /**
     * Copies each value from the given state into this view's state. Null values in the source
     * leave the current ones unchanged.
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
     * A null argument means "keep the current value", so this method can never clear a field back
     * to null.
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

/*
 * Builds the first-time-use (FTU) hint state from three GettFlow sources: clear events become an
 * empty state, dismissable requests carry their dismiss callback, and plain requests are built
 * from FtuParams. The merged stream drops every state while touch exploration is off and skips a
 * state whose text equals the last one passed. Each surviving state is copied into the inherited
 * ftuViewState, and the subscription is registered through addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.composeables.dismissableFtuState
import com.veldevia.android.redesign.ui.composeables.emptyFtuState
import com.veldevia.android.redesign.ui.composeables.ftuState
import com.veldevia.android.redesign.ui.customviews.FtuViewModel
import io.reactivex.rxjava3.functions.Predicate as Condition
import io.reactivex.rxjava3.core.Observable as EventStream
import unnamed.FtuState
import unnamed.GettFlow
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator
import io.reactivex.rxjava3.functions.Function as Mapper
import unnamed.clearFtuEvents
import unnamed.dismissableFtuRequests
import unnamed.ftu
import unnamed.ftuRequests
import unnamed.state

class GettFtuViewModel(private val gettFlow: GettFlow) : FtuViewModel() {

    /**
     * Taken once at construction and used only as the source of clear events.
     */
    private val state = gettFlow.state()

    override fun bindState() {
        super.bindState()

        // The accessibility filter runs before distinct, so only a state that passes the filter
        // counts as the last item for the text comparison.
        addDisposable(
            EventStream.merge(
                state.clearFtuEvents().map(BooleanToFtuState),
                gettFlow.ftu().dismissableFtuRequests().map(DismissToFtuState),
                gettFlow.ftu().ftuRequests().map(FtuParamsToState),
            ).filter(AccessibilityEnabledPredicate)
                .distinctUntilChanged(StateSameItemComparator)
                .subscribe {
                    // Values are copied into the existing ftuViewState holders, visible first and
                    // then text, instead of replacing the state object.
                    ftuViewState.visible.value = it.visible.value
                    ftuViewState.text.value = it.text.value
                }
        )
    }

    // Any emission resets the FTU to its empty state, whatever the value.
    internal object BooleanToFtuState : Mapper<Boolean, FtuState> {
        override fun apply(it: Boolean): FtuState = emptyFtuState()
    }

    internal object FtuParamsToState : Mapper<FtuParams, FtuState> {
        override fun apply(it: FtuParams): FtuState = ftuState(it)
    }

    /**
     * The dismiss callback itself is handed to the built state.
     */
    internal object DismissToFtuState : Mapper<() -> Unit, FtuState> {
        override fun apply(it: () -> Unit): FtuState = dismissableFtuState(it)
    }

    /**
     * Only text is compared, so a state whose text matches the previous one is dropped even if its
     * visibility differs.
     */
    internal object StateSameItemComparator : ItemComparator<FtuState, FtuState> {
        override fun test(old: FtuState, new: FtuState): Boolean {
            return old.text.value == new.text.value
        }
    }

    internal object AccessibilityEnabledPredicate : Condition<FtuState> {
        /**
         * The state is ignored and the setting is read again on each emission, so a clear is
         * dropped too while touch exploration is off.
         */
        override fun test(it: FtuState): Boolean = AccessibilityUtils.isTouchExplorationOn()
    }
}

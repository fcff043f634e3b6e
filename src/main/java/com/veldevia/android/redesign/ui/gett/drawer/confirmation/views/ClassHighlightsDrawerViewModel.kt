/*
 * Controls the visibility, title and click action of a class highlights drawer, based on the
 * flow's confirmation UI mode and the selected class. Each selected class is mapped to Gone or
 * Visible from its highlight text. That result is only passed on while the mode is CONFIRMATION;
 * ERROR and SHIMMER force Gone. Repeated equal modes are dropped before they are written into the
 * Compose-backed HighlightsState. Taps go through a subject that is throttled, paired with the
 * latest order data, reported to analytics, and then used to open the price breakdown screen.
 * Nothing updates until activate runs, and both subscriptions are registered with addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.text.TextUtils
import com.veldevia.android.redesign.extentions.showPriceBreakdownScreen
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import androidx.compose.runtime.mutableStateOf
import unnamed.AnalyticsEventTracker
import unnamed.CarClassSelection
import unnamed.GettFlow
import unnamed.HighlightsState
import unnamed.Logger

class ClassHighlightsDrawerViewModel(gettFlow: GettFlow): BaseDrawerViewModel() {

    val flow = gettFlow.actionProcessor

    /**
     * Receives each tap from the onClick lambda set in the Visible branch, and is the only input
     * to the click chain in activate.
     */
    private val clickSubject = PublishSubject.create<Unit>()
    /**
     * Starts hidden until the first mode arrives through the subscription in activate.
     */
    private val highlightsState: HighlightsState = HighlightsState(isVisible = mutableStateOf(false))

    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        // Maps every selected class to a highlights mode; this stream is only subscribed to
        // through the switchMap below.
        val highlightsRetriever = flow.observeSelectedClassData()
            .map(HighlightsModeMapper)
            .shareInScope()
        // switchMap drops the previous inner stream on each mode change, so a later class update
        // cannot show highlights while the mode is ERROR or SHIMMER.
        addDisposable(flow.observeConfirmationUiMode()
            .switchMap(UiModeStateMapper(highlightsRetriever))
            .distinctUntilChanged(HighlightsComparator)
            .subscribe{ highlightsUiMode ->
                Logger.log("classHighlightsUiMode $highlightsUiMode")
                when(highlightsUiMode) {
                    is HighlightsUiMode.Gone -> {
                        highlightsState.isVisible.value = false
                        // Clearing the handler means a hidden drawer cannot push taps into
                        // clickSubject.
                        highlightsState.onClick.value = null
                    }
                    is HighlightsUiMode.Visible -> {
                        // The title is written before isVisible, so the drawer is shown with the
                        // title from this emission.
                        highlightsState.title.value = highlightsUiMode.title
                        highlightsState.isVisible.value = true
                        highlightsState.onClick.value = { clickSubject.onNext(Unit) }
                    }
                }
            })

        // If getOrderData has not emitted yet, withLatestFrom drops the tap, and no analytics or
        // navigation happens.
        addDisposable(clickSubject
            .throttleOnClick()
            .withLatestFrom(flow.getOrderData())
            .map(OrderDataExtractor)
            .doOnNext(OrderAnalyticsReporter)
            .subscribe {
                composeState.showPriceBreakdownScreen()
            })
    }

    fun getHighlightsState(): HighlightsState = highlightsState

    sealed class HighlightsUiMode {
        data object Gone: HighlightsUiMode()
        data class Visible(val title: String): HighlightsUiMode()
    }

    private object HighlightsModeMapper: Function<CarClassSelection, HighlightsUiMode> {
        override fun apply(selectedDivision: CarClassSelection): HighlightsUiMode {
            val title = selectedDivision.carClass.generalPromoInfo?.highlight
            Logger.log("confirmationUiMode title - $title")
            // TextUtils.isEmpty also accepts null, but the explicit null check smart-casts title
            // to String so it can be passed to Visible; for example, null or "" gives Gone.
            return if (title == null || TextUtils.isEmpty(title))
                HighlightsUiMode.Gone
            else HighlightsUiMode.Visible(title)
        }
    }

    // Highlights are only shown while the confirmation itself is on screen
    private class UiModeStateMapper(
        private val highlightsRetriever: Observable<HighlightsUiMode>
    ) : Function<ConfirmationUiMode, ObservableSource<out HighlightsUiMode>> {

        override fun apply(uiMode: ConfirmationUiMode): ObservableSource<out HighlightsUiMode> = mapUiMode(uiMode)

        fun mapUiMode(uiMode: ConfirmationUiMode): ObservableSource<out HighlightsUiMode> {
            return when (uiMode) {
                // A single Gone is emitted here, and distinctUntilChanged suppresses it if
                // highlights were already hidden.
                ConfirmationUiMode.ERROR, ConfirmationUiMode.SHIMMER -> Observable.just(HighlightsUiMode.Gone)
                ConfirmationUiMode.CONFIRMATION -> {
                    highlightsRetriever
                }
            }
        }
    }

    // Both gone, or both visible with the same title, count as unchanged
    private object HighlightsComparator: BiPredicate<HighlightsUiMode, HighlightsUiMode> {
        /**
         * For example, Visible("A") followed by Visible("A") returns true and is dropped, while
         * Visible("A") followed by Gone returns false and hides the drawer.
         */
        fun areSameUiMode(old: HighlightsUiMode, new: HighlightsUiMode) =
            (old is HighlightsUiMode.Gone) && (new is HighlightsUiMode.Gone)
                    || (old is HighlightsUiMode.Visible) && (new is HighlightsUiMode.Visible) && (old.title == new.title)

        override fun test(old: HighlightsUiMode, new: HighlightsUiMode) = areSameUiMode(old, new)
    }

    /**
     * withLatestFrom pairs the Unit tap with the order data, and only the order data is kept.
     */
    private object OrderDataExtractor: Function<Pair<Unit, OrderData>, OrderData> {
        override fun apply(t: Pair<Unit, OrderData>) = extractOrderData(t)

        fun extractOrderData(pair: Pair<Unit, OrderData>) = pair.second
    }

    /**
     * Runs as a side effect in doOnNext, so analytics is sent for each throttled tap before the
     * price breakdown opens.
     */
    private object OrderAnalyticsReporter: Consumer<OrderData> {
        override fun accept(orderData: OrderData) {
            sendOrderAnalytics(orderData)
        }

        private fun sendOrderAnalytics(orderData: OrderData) {
            // pricingId is null when no estimate was chosen.
            AnalyticsEventTracker.getInstance().trackChooseClassHighlightClicked(
                orderData.pricingId,
                orderData.carClass, orderData.paymentType
            )
        }
    }
}

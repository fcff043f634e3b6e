/*
 * Builds the bottom sheet view for a generic sub-state. One sub-state gives a payment account
 * switcher. The other gives a future-order date and time picker, and a feature flag picks which
 * variant. Each view is cast to BaseBottomSheetView<BaseCustomViewModel>, so callers get one type.
 */
package com.veldevia.android.redesign.ui.gett.enums

import android.content.Context
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomView
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderDateTimePickersRedesignView
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderDateTimePickersView

class GettGenericBottomSheetFactory {
    enum class GenericBottomSheetSubStates { ORDER_PAYMENT_TYPE_SELECTION,ORDER_CONFIRMATION_FUTURE_DATE_PICKER}
    companion object {
        fun createBottomSheet(
            genericBottomSheetSubStates: GenericBottomSheetSubStates,
            context: Context
        ): BaseBottomSheetView<BaseCustomViewModel> {
            // The when is exhaustive over the enum, so a new sub-state needs its own branch here
            // before this compiles.
            return when (genericBottomSheetSubStates) {
                GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION -> {
                    PaymentAccountSwitcherBottomView(context) as BaseBottomSheetView<BaseCustomViewModel>
                }
                GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER -> {
                    // The flag is read on each call, so a change takes effect from the next sheet
                    // created.
                    if (FeatureFlags.futureOrderRedesignEnable)
                        FutureOrderDateTimePickersRedesignView(context) as BaseBottomSheetView<BaseCustomViewModel>
                    else FutureOrderDateTimePickersView(context) as BaseBottomSheetView<BaseCustomViewModel>
                }
            }
        }
    }
}

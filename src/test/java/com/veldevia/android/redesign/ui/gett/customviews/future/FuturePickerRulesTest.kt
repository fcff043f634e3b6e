package com.veldevia.android.redesign.ui.gett.customviews.future

import com.veldevia.android.R
import com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.MockSearchAddressActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.customviews.CtaButtonView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.SchedulePopUpData

/** Rules of the future-order date and time picker: how it shows the pop-up data it is given. */
@RunWith(RobolectricTestRunner::class)
class FuturePickerRulesTest {

    @Test
    fun theNewConfirmButtonHasTheTypeThePopUpDataNames() {
        val activity = Robolectric.buildActivity(MockSearchAddressActivity::class.java).setup().get()
        // the picker's view model, as the order screens declare it
        loadKoinModules(module { viewModelOf(::FutureOrderDateTimePickersViewModel) })
        val picker = FutureOrderDateTimePickersView(activity)
        picker.bindFutureOrder(SchedulePopUpData().apply { ctaButtonType = CtaButtonType.Primary })
        val button = picker.requireViewById<CtaButtonView>(R.id.confirm_future_new_design)
        assertEquals(CtaButtonType.Primary, button.ctaButtonState.type.value)
    }
}

package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.utils.Contact
import unnamed.CategoryMedia
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function7

object SevenCombiner : Function7<List<Contact>, List<Contact>, CategoryMedia, ChargeState, ChargeState, UserSettings, ChooseContactScreenParams,
        Seven<List<Contact>, List<Contact>, CategoryMedia, ChargeState, ChargeState, UserSettings, ChooseContactScreenParams>> {
    /**
     * Packs the seven values in argument order (RxJava passes no nulls). The two lists and the two
     * charge states differ only by position.
     */
    override fun apply(
        t1: List<Contact>,
        t2: List<Contact>,
        t3: CategoryMedia,
        t4: ChargeState,
        t5: ChargeState,
        t6: UserSettings,
        t7: ChooseContactScreenParams
    ): Seven<List<Contact>, List<Contact>, CategoryMedia, ChargeState, ChargeState, UserSettings, ChooseContactScreenParams> {
        return Seven(t1, t2, t3, t4, t5, t6, t7)
    }
}

package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.utils.Contact
import unnamed.CategoryMedia
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function6

object SixthCombiner : Function6<List<Contact>, UserSettings, CategoryMedia, ChargeState, ChargeState, ChooseContactScreenParams,
        Sixth<List<Contact>, UserSettings, CategoryMedia, ChargeState, ChargeState, ChooseContactScreenParams>> {
    /**
     * Packs the six values in argument order without checks (RxJava passes no nulls). The two
     * ChargeState values differ only by position.
     */
    override fun apply(
        t1: List<Contact>,
        t2: UserSettings,
        t3: CategoryMedia,
        t4: ChargeState,
        t5: ChargeState,
        t6: ChooseContactScreenParams
    ): Sixth<List<Contact>, UserSettings, CategoryMedia, ChargeState, ChargeState, ChooseContactScreenParams> {
        return Sixth(t1, t2, t3, t4, t5, t6)
    }
}

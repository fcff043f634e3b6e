package com.veldevia.android.redesign.ui.choosecontact

import unnamed.ContactCardData
import io.reactivex.rxjava3.functions.Function as ub1
object PairContactExtractor : ub1<Pair<ContactCardData?, ChooseContactScreenParams?>, ContactCardData?> {
    /**
     * Returns the contact as given, null included, and ignores the screen params.
     */
    override fun apply(it: Pair<ContactCardData?, ChooseContactScreenParams?>) =
        it.first
}

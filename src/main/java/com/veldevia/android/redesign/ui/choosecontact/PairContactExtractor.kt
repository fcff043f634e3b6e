/*
 * Returns the contact from a contact-and-params pair, possibly null, and discards the params.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.ContactCardData
import io.reactivex.rxjava3.functions.Function
object PairContactExtractor : Function<Pair<ContactCardData?, ChooseContactScreenParams?>, ContactCardData?> {
    override fun apply(it: Pair<ContactCardData?, ChooseContactScreenParams?>) =
        it.first
}

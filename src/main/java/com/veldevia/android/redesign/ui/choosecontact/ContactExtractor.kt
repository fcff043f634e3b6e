/*
 * Drops the screen params from a contact-and-params pair and returns the contact unchanged, which
 * may be null.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.ContactCardData
import io.reactivex.rxjava3.functions.Function
object ContactExtractor : Function<Pair<ContactCardData?, ChooseContactScreenParams?>, ContactCardData?> {
    override fun apply(it: Pair<ContactCardData?, ChooseContactScreenParams?>) =
        it.first
}

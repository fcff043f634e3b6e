/*
 * Passes a contact only when it has two or more phone numbers; none or one fails.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.ContactCardData
import io.reactivex.rxjava3.functions.Predicate
object MultiPhoneChecker : Predicate<ContactCardData> {
    override fun test(t: ContactCardData): Boolean {
        return t.phones.size > 1
    }
}

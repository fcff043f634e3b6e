/*
 * Passes a contact only when it has exactly one phone number; empty or multiple lists fail.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.ContactCardData
import io.reactivex.rxjava3.functions.Predicate
object SinglePhoneChecker : Predicate<ContactCardData> {
    override fun test(t: ContactCardData): Boolean {
        return t.phones.isNotEmpty() && t.phones.size == 1
    }
}

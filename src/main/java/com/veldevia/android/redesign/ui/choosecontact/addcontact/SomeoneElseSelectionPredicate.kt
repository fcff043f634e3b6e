/*
 * Passes a contact type selection only when the chosen item is SOMEONE_ELSE.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import unnamed.ContactTypeSelection
import io.reactivex.rxjava3.functions.Predicate

object SomeoneElseSelectionPredicate : Predicate<Any> {
    override fun test(t: Any): Boolean {
        return (t as ContactTypeSelection).selectedItem == ContactTypeChooserItemSelected.SOMEONE_ELSE
    }

}

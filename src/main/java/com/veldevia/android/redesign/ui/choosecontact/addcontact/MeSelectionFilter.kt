/*
 * Lets through only selections where the user picked the ME option in the contact type chooser.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import unnamed.ContactTypeSelection
import io.reactivex.rxjava3.functions.Predicate

object MeSelectionFilter : Predicate<ContactTypeSelection> {
    override fun test(selection: ContactTypeSelection): Boolean =
        selection.selectedItem == ContactTypeChooserItemSelected.ME
}

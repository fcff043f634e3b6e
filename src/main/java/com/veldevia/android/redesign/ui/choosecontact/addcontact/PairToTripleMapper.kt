/*
 * Reduces a pair of normalized phone quadruples to a triple of the leading string, phone record
 * and screen params, taking all values from the first element.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.AddNewContactScreenMedia
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import io.reactivex.rxjava3.functions.Function
import unnamed.PhoneRecord

object PairToTripleMapper :
    Function<Pair<Quadruple<String, PhoneRecord, AddNewContactScreenMedia, ContactScreenParams>, Quadruple<String, PhoneRecord, AddNewContactScreenMedia, ContactScreenParams>>, Triple<String, PhoneRecord,
            ContactScreenParams>> {
    override fun apply(it: Pair<Quadruple<String, PhoneRecord, AddNewContactScreenMedia, ContactScreenParams>, Quadruple<String, PhoneRecord, AddNewContactScreenMedia, ContactScreenParams>>): Triple<String, PhoneRecord, ContactScreenParams> {
        // The second quadruple and the add-new-contact media are dropped, so only the first
        // element decides the output.
        return Triple(it.first.first, it.first.second, it.first.fourth)
    }
}

/*
 * Normalizes an entered phone number against its selected country and bundles it with the
 * add-new-contact media from the order context, keeping the leading string and screen params. The
 * contact type selection in the pair is not read.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.category.AddNewContactScreenMedia
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import io.reactivex.rxjava3.functions.Function
import unnamed.ContactTypeSelection
import unnamed.ParcelOrderContext
import unnamed.PhoneRecord

object PhoneNumberNormalizer :
    Function<Pair<ContactTypeSelection, Quadruple<String, PhoneRecord, ParcelOrderContext, ContactScreenParams>>, Quadruple<String, PhoneRecord, AddNewContactScreenMedia, ContactScreenParams>> {
    override fun apply(it: Pair<ContactTypeSelection, Quadruple<String, PhoneRecord, ParcelOrderContext, ContactScreenParams>>): Quadruple<String, PhoneRecord, AddNewContactScreenMedia, ContactScreenParams> {
        // The phone starts as the raw typed text and is replaced only when parsing succeeds.
        var phone = it.second.second.phone
        // Keeps the typed number when it can't be parsed for the selected country
        CountryFormatter.parsePhoneNumber(it.second.second.phone, it.second.second.country?.regionCode)?.let { number ->
            phone = number.nationalNumber.toString()
        }
        // The new PhoneRecord keeps the original country, so only the phone text changes, and the
        // order context is narrowed to its add-new-contact media.
        return Quadruple(it.second.first,
            PhoneRecord(phone, it.second.second.country),
            it.second.third.orderForSomeoneElseMedia.addNewContactScreenMedia,
            it.second.fourth)
    }
}

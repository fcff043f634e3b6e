/*
 * Normalizes the phone entered on the add-contact screen and packs it with that screen's media. It
 * parses the phone against the entered country's region code. It returns the inner quadruple's
 * string, a rebuilt PhoneInput, the add-new-contact media and the params.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import io.reactivex.rxjava3.functions.Function
import unnamed.PhoneInput
import unnamed.ContactTypeSelection
import unnamed.BookingState

object PhoneQuadrupleMapper : Function<Any, Any> {
    override fun apply(o: Any): Any {
        val data = o as Pair<ContactTypeSelection, Quadruple<String, PhoneInput, BookingState, ContactScreenParams>>
        var phone = data.second.second.phone
        // A parsable number is replaced by its national part and the country it belongs to
        val country = CountryFormatter.parsePhoneNumber(phone, data.second.second.country?.regionCode)
        // formatted is the country looked up from the parsed number's region; when it is null, the
        // country entered with the phone is kept.
        val formatted = CountryFormatter.getCountryByRegionCode(CountryFormatter.getRegionCode(country))
        // When parsing gives null, the phone stays exactly as typed.
        country?.let {
            phone = it.getNationalNumber().toString()
        }
        return Quadruple(data.second.first,
            PhoneInput(phone, formatted ?: data.second.second.country),
            data.second.third.orderForSomeoneElseMedia.addNewContactScreenMedia,
            data.second.fourth)
    }
}

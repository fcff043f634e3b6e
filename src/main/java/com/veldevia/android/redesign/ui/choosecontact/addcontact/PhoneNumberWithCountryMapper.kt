/*
 * Combines a phone text and an optional country option into a PhoneRecord.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.ui.login.countryselector.CountryOption
import io.reactivex.rxjava3.functions.Function
import unnamed.PhoneRecord

object PhoneNumberWithCountryMapper : Function<Pair<String?, CountryOption?>, PhoneRecord> {
    override fun apply(pair: Pair<String?, CountryOption?>): PhoneRecord =
        PhoneRecord(pair.first!!,
            pair.second)
}

/*
 * Builds a PhoneInput from a phone/country pair.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import io.reactivex.rxjava3.functions.Function
import unnamed.PhoneInput

object PhoneNumberPairMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val data = t as Pair<String?, CountryItem?>
        // The phone must be non-null or !! throws NullPointerException; a null country is passed
        // through as is.
        return PhoneInput(data.first!!, data.second)
    }
}

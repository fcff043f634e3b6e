/*
 * Writes one debug line for each country code received; the code's value is ignored and nothing
 * else happens here.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object CountryCodeCategoriesTrigger : Consumer<String> {

    @Throws(Exception::class)
    override fun accept(it: String) {
        Logger.debug("Country code changed , call categories api")
    }

}

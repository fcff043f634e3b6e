/*
 * Keeps only geocodes whose first row is neither null nor empty, dropping blank addresses.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import io.reactivex.rxjava3.functions.Predicate

object NonEmptyTextPredicate : Predicate<Geocode> {
    override fun test(text: Geocode): Boolean {
        return !text.firstRow.isNullOrEmpty()
    }
}

/*
 * Replaces the media in each triple with a button title chosen from it, keeping the position and
 * the flag unchanged.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.CategoryMedia
import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Function
internal object RideTripleBuilder :
    Function<Triple<FtuPosition, CategoryMedia, Boolean>, Triple<FtuPosition, String, Boolean>> {
    override fun apply(t: Triple<FtuPosition, CategoryMedia, Boolean>): Triple<FtuPosition, String, Boolean> {
        val (ftuPosition, media, hasCash) = t
        // A true flag picks the alternative title and false the regular one. The same flag is kept
        // as the third element.
        val rideDisplayName = if (hasCash) {
            media.details().buttonTitles().alternative()
        } else {
            media.details().buttonTitles().regular()
        }
        return Triple(ftuPosition, rideDisplayName, hasCash)
    }
}

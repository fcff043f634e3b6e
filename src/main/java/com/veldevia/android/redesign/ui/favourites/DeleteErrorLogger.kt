/*
 * Logs any Throwable it receives as a warning with a fixed message about deleting favourites.
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

internal object DeleteErrorLogger : Consumer<Throwable> {
    override fun accept(value: Throwable) {
        Logger.warn(value, "deleteFavourites FavouritesSubMenuViewModel error")
    }
}

/*
 * Reports an error from the save stream and also logs it as a warning.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object SaveErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Logger.report(it)
        Logger.warn(it, " click on Save Favourite failed")
    }
}

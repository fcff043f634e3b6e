package com.veldevia.android.redesign.extentions

import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Shows the drawable [resId] in the image view (the order-flow pickup drawer's edit/search icon). */
fun ImageView.setDrawableResource(@DrawableRes resId: Int) = setImageResource(resId)

/** Shows [text] in the text view, or hides the view when there is none (as setTextOrGone). */
fun android.widget.TextView.setOptionalText(text: String?) = setTextOrGone(text)

/**
 * The name the order-flow favourites submenu gives [throttleOnClick] for its button clicks: the
 * first click of each default window (DEFAULT_THROTTLE_DURATION ms) passes.
 */
fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.withDefaultTimeout(): io.reactivex.rxjava3.core.Observable<T> = throttleOnClick()

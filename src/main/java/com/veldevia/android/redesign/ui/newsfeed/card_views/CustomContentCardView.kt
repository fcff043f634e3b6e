/*
 * Loads a URL's image into an ImageView with Glide; a null or empty URL instead cancels Glide's
 * load and empties the view.
 */
package com.veldevia.android.redesign.ui.newsfeed.card_views

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.applyCardImage(imageUrl: String?) {
    if (imageUrl.isNullOrEmpty()) {
        Glide.with(this).clear(this)
        setImageResource(0)
    } else {
        Glide.with(this)
            .load(imageUrl)
            .into(this)
    }
}

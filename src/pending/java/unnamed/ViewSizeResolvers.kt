/*
 * Creates a ViewSizeResolverImpl for the view, passing subtractPadding, which is true unless the
 * caller passes false.
 */
package unnamed

import android.view.View

fun <T : View> createResolver(view: T, subtractPadding: Boolean = true): ViewSizeResolver<T> =
    ViewSizeResolverImpl(view, subtractPadding)

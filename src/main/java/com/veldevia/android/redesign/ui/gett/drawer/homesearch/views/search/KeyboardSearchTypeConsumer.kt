/*
 * Side step on the skip destination stream that records the skip click in analytics and ignores
 * which field has focus.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

object KeyboardSearchTypeConsumer :
    Consumer<OrderEnums.SearchFocusTypes> {
    override fun accept(searchFocusTypes: OrderEnums.SearchFocusTypes) {
        Analytics.getInstance().trackSkipDestinationClicked()
    }
}

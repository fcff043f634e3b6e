/*
 * Decides whether stop points survive the current order state: the whole list passes through or an
 * empty list is returned, never a trimmed list.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

class MergedAddressFilter {
    companion object {
        // Stop points are kept only while the selected car class allows them.
        fun filterAddressesByCarClass(pair: Pair<List<GettAddress>, OrderState>): List<GettAddress> {
            val classState = pair.second as? OrderState.Data
            val classSelection = classState?.selectedClass
            // Any state other than OrderState.Data, a null class or car class, or hasMaxStopPoints
            // returning false gives an empty list.
            return pair.first.takeIf {
                classState != null && classSelection != null && classSelection.carClass
                    ?.hasMaxStopPoints() == true
            } ?: emptyList()
        }
    }
}

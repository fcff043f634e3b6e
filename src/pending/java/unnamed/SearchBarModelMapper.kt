/*
 * Builds a new entrance screen model on every call from a selected address and a booking state,
 * and stamps in the search focus type given at construction. Title and subtitle come from the
 * selected address, and a missing one falls back via orEmpty(). The primary, first and second
 * values come from the booking state. The UserSettings element of the triple is never read.
 */
package unnamed

import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

class SearchBarModelMapper(
    private val searchFocusType: OrderEnums.SearchFocusTypes
) : Function<Triple<GettAddressData.Data, BookingState, UserSettings>, EntranceScreenModel> {
    override fun apply(triple: Triple<GettAddressData.Data, BookingState, UserSettings>): EntranceScreenModel {
        // Destructure immediately for clarity
        val (data, bookingState, _) = triple

        // Create once and configure via setters
        val searchBar = EntranceScreenModel().apply {
            setTitle(data.selection().address().title().orEmpty())

            setSearchFocusType(searchFocusType)
            setPrimaryValue(bookingState.primary().value())
            setSubtitle(data.selection().address().subtitle().orEmpty())
            setFirstValue(bookingState.values().first())
            setSecondValue(bookingState.values().second())

            setLimit(16)

            // Labels/resources
            setAddressLabel(R.string.entrance_screen_address_label)
            // Labels are passed as string resource ids, not resolved text, so the model's consumer
            // must resolve them.
            setOkLabelInfo(R.string.entrance_screen_ok_label_info)
            setOkLabel(R.string.entrance_screen_ok_label)
            setCancelLabelInfo(R.string.entrance_screen_cancel_label_info)
            setCancelLabel(R.string.entrance_screen_cancel_label)

            setType(3)
        }

        return searchBar
    }
}

/*
 * Turns Ride models into RidesListItemUi rows for a ride history list. createItem is the entry
 * point and fills each row field from the helper methods below: address fallback, pickup time
 * formatting, icon selection, note filtering and status choice. The only state the factory keeps
 * is the Application, which is used for string lookups and highlighting. The companion object
 * builds fixed sample rows and no-op actions for previews without needing a context.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText

class RideHistoryItemFactory(
    val context: Application
) {

    /**
     * isLastItem is wrapped in a new MutableState for each row, and the stop count comes from
     * stopsOnly rather than from hasStops.
     */
    fun createItem(
        ride: Ride,
        itemActions: RideActionsModel,
        isBusinessUser: Boolean,
        isLastItem: Boolean,
        media: HistoryMedia
    ) = RidesListItemUi(
        itemId = ride.id,
        pickupTitle = getStartAddress(ride.pickupLocation),
        pickupTime = getPickupTime(ride),
        destinationTitle = getEndAddress(ride.destinationLocation),
        rideTypeIcon = getIconIds(ride, isBusinessUser),
        subText = getRideNote(ride),
        stopsTitle = when (ride.stopsOnly.isEmpty()) {
            // No stops gives null, so there is no stop-count text; three stops gives the stops
            // text with argument 3.
            false -> NativeText.Arguments(
                id = R.string.stops,
                args = listOf(ride.stopsOnly.size)
            )

            true -> null
        },
        status = getStatus(ride, media),
        itemActions = itemActions,
        isLastItem = mutableStateOf(isLastItem)
    )

    /**
     * Uses the first match in this order: a non-empty title, then a non-empty poiName on a POI,
     * then the localized unknown-destination text. For example, an empty title with isPoi and
     * poiName "Mall" gives "Mall", and a null address gives the fallback.
     */
    fun getDisplayAddress(address: Geocode?): String {
        // The negated isNullOrEmpty is true only when the address is non-null and its title is
        // non-empty, so the !! cannot throw here.
        if (!address?.title.isNullOrEmpty()) return address?.title!!
        address?.let {
            // A non-POI address with no title goes to the fallback even if poiName is set.
            if (it.isPoi && !TextUtils.isEmpty(it.poiName)) {
                return it.poiName!!
            }
        }

        val unknownText = context.getString(R.string.RideHistory_unknown_destination)
        return SpannableHelper.highlight(
            unknownText,
            unknownText,
            com.veldevia.gettdesign.R.attr.textSecondary,
            context
        ).toString()
    }

    /**
     * The start and end addresses use the same logic, so a pickup with no title or POI name also
     * shows the unknown-destination text.
     */
    fun getStartAddress(address: Geocode?) = getDisplayAddress(address)

    fun getEndAddress(address: Geocode?) = getDisplayAddress(address)

    /**
     * The pickup time is formatted in the time zone the order was placed in, not the device's
     * zone.
     */
    fun getPickupTime(ride: Ride) = DateFormatUtils.formatPastRideDateTime(
        ride.pickUpTime,
        ride.orderTimeZoneId
    )

    /**
     * Please, before adding new status check [RideStatus] status sealed class.
     */
    fun getStatus(ride: Ride, media: HistoryMedia) =
        when {
            // The checks run in order and the first match wins. A cancelled future order therefore
            // shows Cancelled, and a future order whose status is "completed" shows Future. Both
            // status comparisons ignore case.
            ride.status.equals("Cancelled", true) -> RideStatus.Cancelled(
                status = context.getString(
                    R.string.history_cancelled_order_label
                )
            )

            // The future and active labels come from HistoryMedia, while cancelled and completed
            // use string resources.
            ride.isOrderedAsFutureOrder -> RideStatus.Future(
                status = media.futureOrderLabel
            )

            ride.status.equals("Completed", true) -> RideStatus.Completed(
                status = context.getString(
                    R.string.history_complete_order_label
                )
            )

            // isInProgress is reached only when the ride is not cancelled, not a future order and
            // not completed. Anything else maps to RideStatus.Unknown.
            ride.isInProgress -> RideStatus.Active(
                status = media.activeOrderLabel
            )

            else -> RideStatus.Unknown
        }

    /**
     * Icons are added in a fixed order: parcel, then suitcase or person, then route. For example,
     * a business user with a non-business ride that has a parcel and stops gets parcel, person and
     * route. A non-business user never gets the suitcase or person icon.
     */
    fun getIconIds(ride: Ride, isBusinessUser: Boolean): List<Int> =
        mutableListOf<Int>().apply {
            if (ride.hasParcel) {
                add(com.veldevia.gettdesign.R.drawable.ic_object_parcel)
            }

            if (isBusinessUser) {
                if (ride.isBusiness) {
                    add(com.veldevia.gettdesign.R.drawable.ic_object_suitcase)
                } else {
                    add(com.veldevia.gettdesign.R.drawable.ic_human_person)
                }
            }

            if (ride.hasStops()) {
                add(com.veldevia.gettdesign.R.drawable.ic_navigation_route)
            }
        }

    /**
     * Returns the comment only if the note is visible and either some price was paid or the status
     * is exactly "Completed". This comparison is case-sensitive, so an unpaid ride with status
     * "completed" returns null. The result can still be null when the comment itself is null.
     */
    fun getRideNote(ride: Ride): String? {
        if (!ride.isNoteVisible) return null

        val shouldShowRidePrice = ride.pricePaid > 0 || ride.status.equals("Completed")

        if (!shouldShowRidePrice) return null

        return ride.comment
    }

    companion object PreviewSamples {

        /**
         * Returns six fixed rows that mix icon sets, prices and statuses for previews.
         */
        fun getPreviewItems(): List<RidesListItemUi> {
            return mutableListOf<RidesListItemUi>().apply {
                add(
                    createPreviewItem(
                        iconIds = mutableListOf(com.veldevia.gettdesign.R.drawable.ic_human_person),
                        price = "40.90$",
                        state = RideStatus.Future(status = "Future order")
                    )
                )
                add(
                    createPreviewItem(
                        iconIds = mutableListOf(
                            com.veldevia.gettdesign.R.drawable.ic_object_parcel,
                            com.veldevia.gettdesign.R.drawable.ic_human_person
                        ),
                        price = "40.90$",
                        state = RideStatus.Completed(status = "Completed")
                    )
                )
                add(
                    createPreviewItem(
                        iconIds = mutableListOf(
                            com.veldevia.gettdesign.R.drawable.ic_object_parcel,
                            com.veldevia.gettdesign.R.drawable.ic_object_suitcase
                        ),
                        price = "",
                        state = RideStatus.Cancelled(status = "Canceled")
                    )
                )
                add(
                    createPreviewItem(
                        iconIds = mutableListOf(com.veldevia.gettdesign.R.drawable.ic_human_person),
                        price = "40.90$",
                        state = RideStatus.Completed(status = "Completed")
                    )
                )
                add(
                    createPreviewItem(
                        iconIds = mutableListOf(com.veldevia.gettdesign.R.drawable.ic_object_suitcase),
                        price = "",
                        state = RideStatus.Cancelled(status = "Canceled")
                    )
                )
                add(
                    createPreviewItem(
                        iconIds = mutableListOf(),
                        price = "40.90$",
                        state = RideStatus.Cancelled(status = "Completed")
                    )
                )
            }
        }

        /**
         * Every callback is a no-op, and the ride is a default-constructed Ride.
         */
        fun getPreviewActions(): RideActionsModel {
            return RideActionsModel(
                ride = Ride(),
                showOrderAgain = true,
                showReturnRoute = true,
                returntRouteText = "Return ride",
                orderAgainText = "Order Again",
                hideRideText = "Hide",
                onReturnRouteClick = {},
                onOrderAgainClick = {},
                onHideRideClick = {},
                onCantCancelClick = {},
                onRateRideClick = {}
            )
        }

        /**
         * Each sample shares item id 10, the same titles and the same time, with an empty
         * stopsTitle instead of null and isVisible set to true.
         */
        fun createPreviewItem(
            iconIds: List<Int>,
            price: String?,
            state: RideStatus
        ): RidesListItemUi {
            return RidesListItemUi(
                itemId = 10,
                pickupTitle = "Pickup title",
                destinationTitle = "Destination title",
                pickupTime = "ved, 9/21/22 03:45",
                subText = price,
                status = state,
                rideTypeIcon = iconIds,
                itemActions = getPreviewActions(),
                stopsTitle = NativeText.empty(),
                isVisible = mutableStateOf(true),
            )
        }
    }
}

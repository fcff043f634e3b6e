/*
 * Describes the ways the address search screen can be opened, and builds the launch requests that
 * the order confirmation screen sends. Every mode carries the texts the screen shows. OrderFlow
 * also carries the screen it was opened from, its flow, the screen type, the map zoom and whether
 * choosing on the map is allowed. Each OrderFlow factory pairs a mode with a result callback. On
 * success, that callback reads a SearchAddressResult from the returned intent and hands its
 * address type to GettNavigator.emitAddressTypeUpdate.
 */
package com.veldevia.android.redesign.ui.searchaddress

import android.app.Activity
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import java.io.Serializable
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.CategoryMedia
import unnamed.OrderConfirmationViewModel
import unnamed.UiNotifier

/**
 * Serializable, so every property of every subclass must itself be serializable for Java
 * serialization of a mode to succeed.
 */
sealed class SearchAddressModes : Serializable {

    /**
     * True for every mode except OrderFlow, which returns its own chooseOnMapEnabled. The when has
     * no else branch, so adding a subclass fails to compile until it is listed here.
     */
    val isChooseOnMapAllowed
        get() = when (this) {
            is OrderFlow -> chooseOnMapEnabled
            is EditInRideDestination,
            is Mock,
                -> true
        }

    /**
     * Mode for changing the destination during a ride. The geocode may be null, and choosing on
     * the map is always allowed.
     */
    data class EditInRideDestination(
        val geocode: Geocode?,
        val searchAddressTexts: SearchAddressTexts
    ) : SearchAddressModes()

    /**
     * Mode for the ordering screens. Both factories below set mapZoom to DEFAULT_MAP_ZOOM and
     * chooseOnMapEnabled to true, so the OrderFlows they build always allow choosing on the map.
     */
    data class OrderFlow(
        val origin: SearchAddressScreenOrigin,
        val flow: SearchAddressScreenFlow,
        val type: SearchAddressScreenType,
        val searchAddressTexts: SearchAddressTexts,
        val mapZoom: Float,
        val chooseOnMapEnabled: Boolean,
    ) : SearchAddressModes() {

        companion object {
            /**
             * The order settings carry no map or choose-on-map settings in this app, so the order
             * flow opens the map at the zoom the search map uses for the other modes and allows
             * choosing on the map (as search/model/SearchAddressModes.OrderFlow).
             */
            const val DEFAULT_MAP_ZOOM = 15F

            /**
             * The screen's texts for a screen type: the toolbar title of that type and the field
             * hint from the media (the same texts search/model/SearchAddressModes.createTexts builds).
             */
            private fun createSearchAddressTexts(
                type: SearchAddressScreenType,
                media: CategoryMedia
            ): SearchAddressTexts = when (type) {
                is SearchAddressScreenType.EditDestination -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.edit_destination),
                    hint = NativeText.Simple(media.searchHints.destinationHint),
                    categoryMedia = media
                )
                // AddDestination and AddPickup are matched by equality rather than with is. The
                // when is an expression, so every screen type needs a branch.
                SearchAddressScreenType.AddDestination -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.add_destination),
                    hint = NativeText.Simple(media.searchHints.destinationHint),
                    categoryMedia = media
                )
                // Pickup types take the media's pickup hint, and destination and edit-stop types
                // take its destination hint. Only AddStopPoint uses a string resource as its hint.
                SearchAddressScreenType.AddPickup -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.add_pickup),
                    hint = NativeText.Simple(media.searchHints.pickupHint),
                    categoryMedia = media
                )
                is SearchAddressScreenType.EditPickup -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.edit_pickup),
                    hint = NativeText.Simple(media.searchHints.pickupHint),
                    categoryMedia = media
                )
                is SearchAddressScreenType.AddStopPoint -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.add_stop),
                    hint = NativeText.Resource(R.string.add_stop),
                    categoryMedia = media
                )
                is SearchAddressScreenType.EditStopPoint -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.edit_stop),
                    hint = NativeText.Simple(media.searchHints.destinationHint),
                    categoryMedia = media
                )
            }

            /**
             * Builds a ROUTE-flow launch for adding a stop. The same AddStopPoint(2) value is
             * passed as the screen type and to createSearchAddressTexts, so the texts match the
             * type.
             */
            fun createAddStopPointOrderFlow(
                mediaAndSetting: OrderConfirmationViewModel.MediaAndSettings,
                gettNavigator: GettNavigator
            ) = UiNotifier.SearchAddressLaunch(
                OrderFlow(
                    origin = SearchAddressScreenOrigin.CONFIRMATION,
                    flow = SearchAddressScreenFlow.ROUTE,
                    type = SearchAddressScreenType.AddStopPoint(2),
                    searchAddressTexts = createSearchAddressTexts(
                        SearchAddressScreenType.AddStopPoint(2),
                        mediaAndSetting.media,
                    ),
                    mapZoom = DEFAULT_MAP_ZOOM,
                    chooseOnMapEnabled = true
                ),
                { action ->
                    if (action.resultCode == Activity.RESULT_OK) {
                        // Read only when the result code is RESULT_OK. A missing intent, a missing
                        // extra or a value of another type all give null, through the safe call
                        // and the as? cast.
                        val result =
                            action.data?.getSerializableExtra("SEARCH_ADDRESS_RESULT") as? SearchAddressResult
                        // Nothing is emitted when the result or its addressType is null, so a
                        // cancelled or empty result leaves the navigator untouched.
                        result?.addressType?.let { addressType ->
                            gettNavigator.emitAddressTypeUpdate(addressType)
                        }
                    }
                }
            )

            /**
             * Builds a REGULAR-flow launch for editing an existing pickup, destination or stop,
             * with the same result handling as createAddStopPointOrderFlow.
             */
            fun createEditSearchAddressOrderFlow(
                addressType: AddressType,
                mediaAndSetting: OrderConfirmationViewModel.MediaAndSettings,
                gettNavigator: GettNavigator
            ): UiNotifier.SearchAddressLaunch {
                // Maps each AddressType to its edit screen type, passing the address on and, for a
                // stop point, also its position. For example, AddressType.Pickup becomes
                // EditPickup, whose texts use the edit_pickup title and the media's pickup hint.
                val type = when (addressType) {
                    is AddressType.Destination -> SearchAddressScreenType.EditDestination(
                        addressType.gettAddress
                    )

                    is AddressType.Pickup -> SearchAddressScreenType.EditPickup(
                        addressType.gettAddress
                    )

                    is AddressType.StopPoint -> SearchAddressScreenType.EditStopPoint(
                        addressType.position,
                        addressType.gettAddress
                    )
                }
                // Differs from the add-stop launch only in the REGULAR flow and in the type built
                // above.
                return UiNotifier.SearchAddressLaunch(
                    OrderFlow(
                        origin = SearchAddressScreenOrigin.CONFIRMATION,
                        flow = SearchAddressScreenFlow.REGULAR,
                        type = type,
                        searchAddressTexts = createSearchAddressTexts(
                            type,
                            mediaAndSetting.media,
                        ),
                        mapZoom = DEFAULT_MAP_ZOOM,
                        chooseOnMapEnabled = true
                    ),
                    { action ->
                        if (action.resultCode == Activity.RESULT_OK) {
                            val result =
                                action.data?.getSerializableExtra("SEARCH_ADDRESS_RESULT") as? SearchAddressResult
                            // Inside this lambda, the result's addressType shadows the function
                            // parameter of the same name.
                            result?.addressType?.let { addressType ->
                                gettNavigator.emitAddressTypeUpdate(addressType)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Mode that carries only texts. It allows choosing on the map and gets the destination flag
     * icon.
     */
    data class Mock(val searchAddressTexts: SearchAddressTexts) : SearchAddressModes()
}

/**
 * The icon the search field shows for a mode (SearchAddressFragment sets it on the field): the pickup
 * pin on pickup screens, the stop point on stop screens and the destination flag otherwise.
 */
fun SearchAddressModes.toTitleRes(): Int = when (this) {
    is SearchAddressModes.OrderFlow -> when (type) {
        is SearchAddressScreenType.AddPickup, is SearchAddressScreenType.EditPickup ->
            com.veldevia.gettdesign.R.drawable.ic_navigation_pickup
        is SearchAddressScreenType.AddStopPoint, is SearchAddressScreenType.EditStopPoint ->
            com.veldevia.gettdesign.R.drawable.ic_navigation_stop_point
        is SearchAddressScreenType.AddDestination, is SearchAddressScreenType.EditDestination ->
            com.veldevia.gettdesign.R.drawable.ic_navigation_flag
    }
    is SearchAddressModes.EditInRideDestination, is SearchAddressModes.Mock ->
        com.veldevia.gettdesign.R.drawable.ic_navigation_flag
}

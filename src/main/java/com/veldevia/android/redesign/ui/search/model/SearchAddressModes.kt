/*
 * Describes the four ways the search-address screen can be opened, as a sealed, serializable set
 * of modes. Each shared query (texts, location, focus, address data, choosing on the map, start
 * page) is an exhaustive `when` over the subtypes, so a new mode must be added to every branch.
 * Callers usually get an OrderFlow from the OrderFlowFactory functions, which wrap it in
 * EditSearchAddressParams together with a request code and a result callback. buildFlowPages then
 * turns a mode into the page view models and the name of the page to open first. Only a Favourites
 * mode of type Other that already holds address Data starts on the summary page.
 */
package com.veldevia.android.redesign.ui.search.model

import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.streamdataholders.FavouriteFlowType
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.search.SearchActivityViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchOnMapScreenContainerViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchScreenContainerViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchSummeryScreenContainerViewModel
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import unnamed.BookingState
import unnamed.OrderConfirmationViewModel

/**
 * SearchAddressModes responsible for describing the possible search address flows and their behaviors.
 * */
sealed class SearchAddressModes() : Serializable {

    /**
     * createMock builds a Mock with literal placeholder texts and a fresh BookingState. Through
     * the queries above, a Mock has no location and empty address data, is focused on pickup, and
     * allows choosing on the map.
     */
    companion object Defaults {
        fun createMock(): SearchAddressModes = Mock(
            searchAddressTexts = SearchAddressTexts.create(
                toolbar = NativeText.Simple("toolbar"),
                hint = NativeText.Simple("hint"),
                categoryMedia = BookingState()
            )
        )
    }

    /**
     * Text resources for the search address screens.
     * */
    fun toSearchAddressTexts(): SearchAddressTexts = when (this) {
        is EditInRideDestination -> searchAddressTexts
        is Mock -> searchAddressTexts
        is OrderFlow -> searchAddressTexts
        is Favourites -> searchAddressTexts
    }

    /**
     * the location if existed.
     * */
    val location: LatLng?
        get() = when (this) {
            is EditInRideDestination -> geocode?.effectiveLatLng
            is Mock -> null
            is OrderFlow -> null
            is Favourites -> null
        }

    /**
     * Indicate whether the source screen of this flow is favourites.
     * */
    fun isFavourites(): Boolean = when (this) {
        is EditInRideDestination, is Mock, is OrderFlow -> false
        is Favourites -> true
    }

    /**
     * Indicates whether the flow opens on the favourites summery screen.
     * */
    fun isSummaryPage() =
        this is Favourites && favouriteFlowType == FavouriteFlowType.Other && address is GettAddressData.Data

    /**
     * Indicate whether the current route point is others favourites.
     * */
    fun isOtherFavourite() = this is Favourites && favouriteFlowType == FavouriteFlowType.Other

    /**
     * Get the favourite flowtype or Other if not available.
     * */
    fun getFavouriteFlowTypeOrOther(): FavouriteFlowType = when (this) {
        is EditInRideDestination, is Mock, is OrderFlow -> null
        is Favourites -> favouriteFlowType
    } ?: FavouriteFlowType.Other

    /**
     * True if the screen allows to choose the address from the map.
     * */
    fun canChooseOnMap(): Boolean = when (this) {
        is EditInRideDestination -> true
        is Mock -> true
        is OrderFlow -> chooseOnMapEnabled
        is Favourites -> true
    }

    /**
     * Gets the initPage of the flow.
     * */
    fun getInitPage() = if (isSummaryPage()) "SearchSummeryScreen" else "SearchScreen"


    /**
     * Provides the address data on which the screen relays. and the result belongs.
     * */
    fun toAddressData(): GettAddressData = when (this) {
        is EditInRideDestination -> geocode?.let { GettAddressData.Data(GettAddress(geocode = it)) }
            ?: GettAddressData.Empty
        is Mock -> GettAddressData.Empty
        is OrderFlow -> type.gettAddress?.let { GettAddressData.Data(it) } ?: GettAddressData.Empty
        is Favourites -> address
    }

    /**
     * Provides the search screen focus on open.
     * */
    fun toFocus(): SearchScreenFocus = when (this) {
        is EditInRideDestination -> SearchScreenFocus.Destination
        is Mock -> SearchScreenFocus.Pickup
        is OrderFlow -> type.focus()
        is Favourites -> focus
    }


    /**
     * The screen from which the search address flow was opened.
     * */
    enum class SearchAddressScreenOrigin() : Serializable {
        /**
         * Both factory functions in OrderFlowFactory pass CONFIRMATION as the origin.
         */
        ROUTE,
        CONFIRMATION
    }

    /**
     * ROUTE is set by createRouteParams, which adds a stop point. REGULAR is set by createParams,
     * which edits an existing pickup, destination or stop point. It is Serializable so it can
     * travel inside a serialized OrderFlow.
     */
    enum class SearchAddressScreenFlow() : Serializable {
        ROUTE,
        REGULAR
    }

    /**
     * Build the flow pages as required.
     * */
    data class FlowPages(
        val searchScreen: SearchScreenContainerViewModel?,
        val searchOnMapScreen: SearchOnMapScreenContainerViewModel?,
        val searchSummeryScreen: SearchSummeryScreenContainerViewModel?,
        val initPage: String
    )

    /**
     * initPage is computed first, from getInitPage. Every mode gets the search and on-map
     * container view models. Only Favourites also builds the summary model; the other modes leave
     * it null. The only mode whose initPage can be "SearchSummeryScreen" is therefore one that
     * also has that page built. Example: Favourites with Other and Data gives
     * "SearchSummeryScreen". Favourites with Other and Empty gives "SearchScreen", but the summary
     * model is still built.
     */
    fun buildFlowPages(context: BaseActivity<*>): FlowPages {
        val initPage = getInitPage()
        return when (this) {
            is OrderFlow, is EditInRideDestination, is Mock -> FlowPages(
                searchScreen = SearchScreenContainerViewModel.connectUI(context),
                searchOnMapScreen = SearchOnMapScreenContainerViewModel.connect(context),
                searchSummeryScreen = null,
                initPage = initPage
            )
            is Favourites -> FlowPages(
                searchScreen = SearchScreenContainerViewModel.connectUI(context),
                searchOnMapScreen = SearchOnMapScreenContainerViewModel.connect(context),
                searchSummeryScreen = SearchSummeryScreenContainerViewModel.of(context),
                initPage = initPage
            )
        }
    }

    /**
     * This is the mode returned by createMock. It carries only texts, and every other query
     * answers with a fixed value for it.
     */
    data class Mock(
        val searchAddressTexts: SearchAddressTexts
    ) : SearchAddressModes(), Serializable


    /**
     * This is the only mode that stores its focus and address directly; toFocus and toAddressData
     * return them unchanged. It is also the only mode for which isFavourites is true and
     * getFavouriteFlowTypeOrOther reads a real value instead of falling back to Other.
     */
    data class Favourites(
        val address: GettAddressData,
        val searchAddressTexts: SearchAddressTexts,
        val focus: SearchScreenFocus,
        val favouriteFlowType: FavouriteFlowType,
    ) : SearchAddressModes(), Serializable

    /**
     * geocode may be null. When it is null, location is null and toAddressData is Empty. Otherwise
     * location comes from effectiveLatLng and the geocode is wrapped in a GettAddress as Data. The
     * focus is always Destination.
     */
    data class EditInRideDestination(
        val geocode: Geocode?,
        val searchAddressTexts: SearchAddressTexts,
    ) : SearchAddressModes(), Serializable


    /**
     * This is the only mode where canChooseOnMap reads a field, chooseOnMapEnabled. Its focus and
     * address are derived from type, through type.focus() and type.gettAddress. A null gettAddress
     * becomes Empty address data.
     */
    data class OrderFlow(
        val origin: SearchAddressScreenOrigin,
        val flow: SearchAddressScreenFlow,
        val type: SearchAddressScreenType,
        val searchAddressTexts: SearchAddressTexts,
        val mapZoom: Float,
        val chooseOnMapEnabled: Boolean
    ) : SearchAddressModes(), Serializable {

        /**
         * Both factory functions build OrderFlow modes with origin CONFIRMATION, DEFAULT_MAP_ZOOM
         * and choosing on the map enabled. They return them as EditSearchAddressParams with the
         * default request code.
         */
        companion object OrderFlowFactory {
            /**
             * The order settings carry no map or choose-on-map settings in this app (no answer fills
             * them), so the order flow opens the map at the zoom the search map uses for every other
             * mode (SearchOnMapMapViewModel: 15) and, like the other modes, allows choosing on the map.
             */
            const val DEFAULT_MAP_ZOOM = 15F


            /**
             * Returns a lambda that first hands the whole result to the optional localeCallback.
             * Only after that, and only when the result carries a non-null addressType, does it
             * update the navigator through onAddressTypeUpdated. The local callback therefore sees
             * each result before the navigator state changes. A result with a null addressType
             * reaches only the local callback.
             */
            internal fun createResultCallback(
                gettNavigator: RideFlowState,
                localeCallback: ((SearchActivityViewModel.SearchAddressResult) -> Unit)? = null
            ): (SearchActivityViewModel.SearchAddressResult) -> Unit = { addressTypeResult ->
                localeCallback?.invoke(addressTypeResult)
                addressTypeResult.addressType?.let { type ->
                    gettNavigator.onAddressTypeUpdated(type)
                }
            }

            /**
             * Create an instance for the order flow.
             * */
            fun createParams(
                addressType: AddressType,
                mediaAndSetting: OrderConfirmationViewModel.MediaAndSettings,
                gettNavigator: RideFlowState,
                localeCallback: ((SearchActivityViewModel.SearchAddressResult) -> Unit)? = null
            ): EditSearchAddressParams {

                /**
                 * Convert from one type to another.
                 * */
                val type: SearchAddressScreenType = when (addressType) {
                    is AddressType.Destination -> SearchAddressScreenType.EditDestination(addressType.gettAddress)
                    is AddressType.Pickup -> SearchAddressScreenType.EditPickup(addressType.gettAddress)
                    is AddressType.StopPoint -> SearchAddressScreenType.EditStopPoint(
                        addressType.position,
                        addressType.gettAddress
                    )
                }

                // The order flow always opens from CONFIRMATION with the REGULAR flow. Map zoom
                // and the choose-on-map flag are the defaults above, and requestCode keeps its
                // default of 88.
                return EditSearchAddressParams(
                    mode = OrderFlow(
                        origin = SearchAddressScreenOrigin.CONFIRMATION,
                        flow = SearchAddressScreenFlow.REGULAR,
                        type = type,
                        searchAddressTexts = createTexts(type, mediaAndSetting.media),
                        mapZoom = DEFAULT_MAP_ZOOM,
                        chooseOnMapEnabled = true
                    ),
                    onActivityResultCallback = createResultCallback(
                        gettNavigator, localeCallback
                    )
                )
            }

            /**
             * Opens the ROUTE flow to add a stop point at the fixed position 2. The texts are
             * created from a separate AddStopPoint(2) instance, which falls into the same
             * createTexts branch as type. No localeCallback is passed, so the result only updates
             * the navigator.
             */
            fun createRouteParams(
                mediaAndSetting: OrderConfirmationViewModel.MediaAndSettings,
                gettNavigator: RideFlowState
            ): EditSearchAddressParams {

                return EditSearchAddressParams(
                    mode = OrderFlow(
                        origin = SearchAddressScreenOrigin.CONFIRMATION,
                        flow = SearchAddressScreenFlow.ROUTE,
                        type = SearchAddressScreenType.AddStopPoint(2),
                        searchAddressTexts = createTexts(
                            SearchAddressScreenType.AddStopPoint(2),
                            mediaAndSetting.media
                        ),
                        mapZoom = DEFAULT_MAP_ZOOM,
                        chooseOnMapEnabled = true
                    ),
                    onActivityResultCallback = createResultCallback(
                        gettNavigator
                    )
                )
            }


            /**
             * Maps each screen type to a toolbar string resource and a hint. The destination types
             * and EditStopPoint use media.searchHints.destinationHint, and the pickup types use
             * pickupHint. AddStopPoint uses the add_stop resource for both the toolbar and the
             * hint. The whole media object is passed on as categoryMedia. The `when` has no else
             * branch, so each new screen type needs its own entry here.
             */
            fun createTexts(
                type: SearchAddressScreenType,
                media: BookingState
            ): SearchAddressTexts = when (type) {
                is SearchAddressScreenType.EditDestination -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.edit_destination),
                    hint = NativeText.Simple(media.searchHints.destinationHint),
                    categoryMedia = media
                )
                // AddDestination and AddPickup are matched by equality rather than by `is`, unlike
                // the Edit and stop-point types. They carry no address or position, so only their
                // toolbar resource and hint differ.
                SearchAddressScreenType.AddDestination -> SearchAddressTexts.create(
                    toolbar = NativeText.Resource(R.string.add_destination),
                    hint = NativeText.Simple(media.searchHints.destinationHint),
                    categoryMedia = media
                )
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
        }
    }


    /**
     * Parameters for opening the search address screen.
     * */
    data class EditSearchAddressParams(
        val mode: SearchAddressModes,
        val requestCode: Int = 88,
        val onActivityResultCallback: ((SearchActivityViewModel.SearchAddressResult) -> Unit)? = null
    )

}

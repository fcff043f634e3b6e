package com.veldevia.android.redesign.ui.searchaddress

import android.app.Activity
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import java.io.Serializable
import unnamed.SettingsRepository
import unnamed.UiNotifier

/**
 * Modes travel as Serializable, so every field of every subclass must be serializable too, or
 * writing the mode fails at runtime.
 */
sealed class SearchAddressModes : Serializable {

    /**
     * Exhaustive over the sealed subclasses, so a new mode will not compile until it is listed
     * here. Only OrderFlow reads the setting; the other modes always allow choosing on the map.
     */
    val isChooseOnMapAllowed
        get() = when (this) {
            is OrderFlow -> chooseOnMapEnabled
            is EditInRideDestination,
            is Mock,
                -> true
        }

    data class EditInRideDestination(
        val geocode: Geocode?,
        val searchAddressTexts: SearchAddressTexts
    ) : SearchAddressModes()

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
             * Opens the ROUTE flow from confirmation. The type and the texts are built from the
             * same AddStopPoint(2) value, so change both together.
             */
            fun createAddStopPointOrderFlow(
                mediaAndSetting: SettingsRepository.MediaAndSetting,
                gettNavigator: GettNavigator
            ) = UiNotifier.SearchAddressLaunch(
                OrderFlow(
                    origin = SearchAddressScreenOrigin.CONFIRMATION,
                    flow = SearchAddressScreenFlow.ROUTE,
                    type = SearchAddressScreenType.AddStopPoint(2),
                    searchAddressTexts = createSearchAddressTexts(
                        SearchAddressScreenType.AddStopPoint(2),
                        mediaAndSetting.googlePlaceTexts,
                    ),
                    mapZoom = mediaAndSetting.settings.mapSettings.zoom,
                    chooseOnMapEnabled = mediaAndSetting.settings.chooseOnMapSettings.enabled
                ),
                { action ->
                    if (action.resultCode == Activity.RESULT_OK) {
                        // Read only on RESULT_OK. A missing intent, a missing extra or an object
                        // of another type gives null through as?, and then no update is emitted.
                        val result =
                            action.data?.getSerializableExtra("SEARCH_ADDRESS_RESULT") as? SearchAddressResult
                        result?.addressType?.let { addressType ->
                            gettNavigator.emitAddressTypeUpdate(addressType)
                        }
                    }
                }
            )

            fun createEditSearchAddressOrderFlow(
                addressType: AddressType,
                mediaAndSetting: SettingsRepository.MediaAndSetting,
                gettNavigator: GettNavigator
            ): UiNotifier.SearchAddressLaunch {
                // Each AddressType maps to its edit screen and keeps its field position. The when
                // is exhaustive, so a new AddressType must be mapped here.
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
                return UiNotifier.SearchAddressLaunch(
                    OrderFlow(
                        origin = SearchAddressScreenOrigin.CONFIRMATION,
                        flow = SearchAddressScreenFlow.REGULAR,
                        type = type,
                        searchAddressTexts = createSearchAddressTexts(
                            type,
                            mediaAndSetting.googlePlaceTexts,
                        ),
                        mapZoom = mediaAndSetting.settings.mapSettings.zoom,
                        chooseOnMapEnabled = mediaAndSetting.settings.chooseOnMapSettings.enabled
                    ),
                    { action ->
                        if (action.resultCode == Activity.RESULT_OK) {
                            // This key must match the one the screen stores its result under, or
                            // the result is always null.
                            val result =
                                action.data?.getSerializableExtra("SEARCH_ADDRESS_RESULT") as? SearchAddressResult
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
     * Mock always allows choosing on the map.
     */
    data class Mock(val searchAddressTexts: SearchAddressTexts) : SearchAddressModes()
}

/*
 * Bundles the display strings for the address search screen into one Serializable value. The
 * companion builds an instance from a BookingState, reading each string from that state's
 * favorites, locations, mapTexts and addressPicker groups. createFromCategoryMedia also takes the
 * toolbar and hint from the favorites search texts and then delegates to create. The constructor's
 * defaults apply only when the class is built directly.
 */
package com.veldevia.android.redesign.ui.search.model

import com.veldevia.android.redesign.extentions.NativeText
import java.io.Serializable
import unnamed.BookingState

/**
 * Java serialization of an instance succeeds only if the runtime NativeText objects in toolbar and
 * hint are serializable too; the String fields always are.
 */
data class SearchAddressTexts(
    val toolbar: NativeText = NativeText.Simple("toolbar"),
    val hint: NativeText = NativeText.Simple("hint"),
    val favHome: String = "favHome",
    val favWork: String = "favWork",
    val favAddHome: String = "favAddHome",
    val favAddWork: String = "favAddWork",
    val locationsCurrentLocation: String = "locationsCurrentLocation",
    val noSearchResults: String = "noSearchResults",
    val myLocationText: String = "myLocationText",
    val pinLocationText: String = "pinLocationText",
    val chooseOnMap: String = "chooseOnMap",
    val pickupHeaderTitle: String = "pickupHeaderTitle",
    val destinationHeaderTitle: String = "destinationHeaderTitle",
    val addNewFavoriteButton: String = "addNewFavoriteButton",
    val confirmFavoriteButton: String = "confirmFavoriteButton",
    val destinationConfirmButton: String = "destinationConfirmButton",
    val pickupConfirmButton: String = "pickupConfirmButton",
    val loadingMessage: String = "loadingMessage",
    val suggestionsTabTitle: String = "suggestTab",
    val airportsTabTitle: String = "airportsTab",
    val favoritesTabTitle: String = "favoritesTab",
    val destinationSuggestionLabel: String = "destinationSuggestionLabel",
) : Serializable {

    companion object {
        /**
         * Callers that omit toolbar or hint get NativeText.empty(), not the constructor's Simple
         * defaults. categoryMedia has no default, so every call must supply a BookingState.
         */
        fun create(
            toolbar: NativeText = NativeText.empty(),
            hint: NativeText = NativeText.empty(), categoryMedia: BookingState
        ): SearchAddressTexts {
            // Every String field except destinationSuggestionLabel is read from categoryMedia
            // once, at call time, so the instance keeps those values even if the state later
            // returns different ones. destinationSuggestionLabel is the same fixed value whatever
            // the state holds.
            return SearchAddressTexts(
                toolbar = toolbar,
                hint = hint,
                favHome = categoryMedia.favorites().home(),
                favWork = categoryMedia.favorites().work(),
                favAddHome = categoryMedia.favorites().addHome(),
                favAddWork = categoryMedia.favorites().addWork(),
                locationsCurrentLocation = categoryMedia.locations().currentLocation(),
                noSearchResults = categoryMedia.locations().noResults(),
                myLocationText = categoryMedia.mapTexts().myLocation(),
                pinLocationText = categoryMedia.mapTexts().pinLocation(),
                chooseOnMap = categoryMedia.locations().chooseOnMap(),
                pickupHeaderTitle = categoryMedia.addressPicker().pickupHeader(),
                destinationHeaderTitle = categoryMedia.addressPicker().destinationHeader(),
                addNewFavoriteButton = categoryMedia.favorites().addNewFavorite(),
                confirmFavoriteButton = categoryMedia.addressPicker().confirmFavorite(),
                destinationConfirmButton = categoryMedia.addressPicker().destinationConfirm(),
                pickupConfirmButton = categoryMedia.addressPicker().pickupConfirm(),
                loadingMessage = categoryMedia.mapTexts().loadingMessage(),
                suggestionsTabTitle = categoryMedia.locations().suggestionsTab(),
                airportsTabTitle = categoryMedia.locations().airportsTab(),
                favoritesTabTitle = categoryMedia.locations().favoritesTab(),
                destinationSuggestionLabel = "",
            )
        }

        /**
         * Example: if favorites().search().title() returns "Search", toolbar becomes
         * NativeText.Simple("Search"). The hint is built the same way from hint().
         */
        fun createFromCategoryMedia(categoryMedia: BookingState): SearchAddressTexts =
            create(
                NativeText.Simple(categoryMedia.favorites().search().title()),
                NativeText.Simple(categoryMedia.favorites().search().hint()),
                categoryMedia
            )
    }
}

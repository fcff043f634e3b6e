package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.streamdataholders.FavouriteFlowType

/**
 * Represents an action to add or edit a favourite address.
 */
sealed class FavouriteAction {

    /**
     * Kind of favourite: 1 for home, 2 for work, 3 for other favourites.
     */
    val kind: Int
        get() = when (this) {
            is AddHome -> 1
            is AddWork -> 2
            is AddFavourite -> 3
            is EditHome -> 1
            is EditWork -> 2
            is EditFavourite -> 3
        }

    /**
     * Position of the favourite in the list.
     */
    val listPosition: Int
        get() = when (this) {
            is AddHome -> 0
            is AddWork -> 1
            is AddFavourite -> 0
            is EditHome -> 0
            is EditWork -> 1
            is EditFavourite -> index
        }

    /**
     * Tab index of the action.
     */
    val currentTabIndex: Int
        get() = when (this) {
            is AddHome -> tabIndex
            is AddWork -> tabIndex
            is AddFavourite -> tabIndex
            is EditHome -> tabIndex
            is EditWork -> tabIndex
            is EditFavourite -> tabIndex
        }

    /**
     * Mirrors kind: 1 maps to Home, 2 to Work and 3 to Other, and both must change together. These
     * `when` blocks list every subclass with no else branch, so adding a subclass fails to compile
     * until each one is updated. geoCode and editedFavoriteGeocode instead end in else -> null, so
     * a new edit-type subclass would silently yield null there. listPosition is fixed at 0 for
     * home and 1 for work. AddFavourite is also 0, and only EditFavourite uses its own index.
     */
    val flowType: FavouriteFlowType
        get() = when (this) {
            is AddHome -> FavouriteFlowType.Home
            is AddWork -> FavouriteFlowType.Work
            is AddFavourite -> FavouriteFlowType.Other
            is EditHome -> FavouriteFlowType.Home
            is EditWork -> FavouriteFlowType.Work
            is EditFavourite -> FavouriteFlowType.Other
        }

    /**
     * True if this action represents an add flow.
     */
    val isAdding: Boolean
        get() = this is AddHome ||
                this is AddWork ||
                this is AddFavourite

    /**
     * Resolves the target geocode:
     * - For edit actions: the favourite geocode if present, otherwise the geocode
     * - For add actions: null
     */
    val geoCode: Geocode?
        get() = when (this) {

            is EditHome ->
                favoriteGeocode ?: geocode

            is EditWork ->
                favoriteGeocode ?: geocode

            is EditFavourite ->
                favoriteGeocode ?: geocode

            else -> null
        }

    /**
     * The favourite being edited, or null for add actions.
     */
    val editedFavoriteGeocode: FavoriteGeocode?
        get() = when (this) {
            is EditHome -> favoriteGeocode
            is EditWork -> favoriteGeocode
            is EditFavourite -> favoriteGeocode
            else -> null
        }

    /**
     * Edit Home address.
     */
    data class EditHome(
        val favoriteGeocode: FavoriteGeocode?,
        val geocode: Geocode,
        val tabIndex: Int
    ) : FavouriteAction()

    /**
     * Edit Work address.
     */
    data class EditWork(
        val favoriteGeocode: FavoriteGeocode?,
        val geocode: Geocode,
        val tabIndex: Int
    ) : FavouriteAction()

    /**
     * Edit generic favourite address.
     */
    data class EditFavourite(
        val favoriteGeocode: FavoriteGeocode?,
        val geocode: Geocode,
        val index: Int,
        val tabIndex: Int
    ) : FavouriteAction()

    /**
     * Add new Home.
     */
    data class AddHome(
        val tabIndex: Int
    ) : FavouriteAction()

    /**
     * Add new Work.
     */
    data class AddWork(
        val tabIndex: Int
    ) : FavouriteAction()

    /**
     * Add new generic favourite.
     */
    data class AddFavourite(
        val tabIndex: Int
    ) : FavouriteAction()
}

package com.veldevia.android.redesign.ui.favourites.fragments.search

import android.app.Application
import android.os.Bundle
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSearchAddressFragmentViewModel
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.FavouriteEvent
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.UserManagementRepository

/**
 * The favourites flow's search page: the shared address search (typing, results, current
 * location) with the favourites search texts; a chosen address becomes the address of the
 * favourite being added or edited (its name, type and id carried over) and the flow moves on to
 * the summary page, which shows it.
 */
class FavouriteSearchAddressFragmentViewModel(
    applicationContext: Application,
    searchInteractor: SearchInteractor,
    locationRepository: LocationRepository,
    geocodeRepository: GeocodeRepository,
    userManagementRepository: UserManagementRepository,
    private val navigator: SearchAddressFavouritesNavigator,
    private val gettFlow: GettFlow,
) : BaseSearchAddressFragmentViewModel(
    applicationContext, searchInteractor, locationRepository, geocodeRepository, userManagementRepository
) {

    private var created = false

    /** Subscribes once; the page calls it each time it is created, and the view model outlives it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (created) return
        created = true
        super.onCreate(savedInstanceState)
        searchType.onNext("favorites")

        // The page title and the field hint are the favourites search texts of the booking texts.
        gettFlow.actionProcessor.observeOrderMedia()
            .take(1)
            .subscribe { media ->
                addressTextsSubject.onNext(
                    SearchAddressTexts.create(
                        toolbar = NativeText.Simple(media.favorites().search().title()),
                        hint = NativeText.Simple(media.favorites().search().hint()),
                        categoryMedia = media
                    )
                )
            }
            .let(::addDisposable)

        // A selection made before the flow's state and favourite are known is dropped.
        locationSelectedSubject
            .withLatestFrom(navigator.favouriteState(), navigator.favouriteEvents())
            .subscribe { (selected, state, original) ->
                Logger.log("favourite address selected ${selected.locationsType}")
                val favourite = FavouriteEnums.createFavouriteData(state, selected.geocode, original).favoriteGeocode
                navigator.postFavouriteEvent(FavouriteEvent.AddressResult(favourite))
                navigator.requestScreen(
                    SearchAddressFavouritesNavigator.ScreenRequest(FavouriteEnums.FavouriteScreen.SUMMERY_FAVOURITE)
                )
            }
            .let(::addDisposable)
    }
}

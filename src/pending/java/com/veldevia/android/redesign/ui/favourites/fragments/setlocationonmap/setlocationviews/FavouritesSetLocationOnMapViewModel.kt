/*
 * Drives the favourites set-location-on-map view through three pipelines started in onStart, all
 * registered with addDisposable. A choose-on-map tap is paired with the navigator's first geocode
 * in the list and turned into a GeocodeResult. A Found result is first resolved through
 * searchInteractor. The result is stored on the navigator, and then the SEARCH_ON_MAP_FAVOURITE
 * screen is requested. Location updates become Show UI modes in uiModeLiveData. The shadow flag
 * and the view height are combined into shadowLiveData.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews

import com.veldevia.android.redesign.extentions.throttled
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapViewModel
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.GeocodeResult
import unnamed.GettFlow
import unnamed.LocationUpdate
import unnamed.Logger
import unnamed.PairedObservables
import unnamed.pairWith

class FavouritesSetLocationOnMapViewModel(
    gettFlow: GettFlow,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val searchInteractor: SearchInteractor
) : BaseSetLocationOnMapViewModel() {

    /**
     * Taken once at construction; its updates are subscribed in onStart.
     */
    private val locationStream = gettFlow.locationStream()

    // Shadow stays hidden until the view enables it
    private val shadowVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onStart() {
        super.onStart()

        val onChooseOnMapSelected =
            chooseOnMapSubject
                .throttled()
                .pairWith(
                    searchAddressFavouritesNavigator.firstGeocodeInList()
                )
                .map(FirstValueMapper.INSTANCE)
                .switchMap {
                    when (it) {
                        is GeocodeResult.Empty -> {
                            Logger.log("onChooseOnMapSelected FirstGeocodeInList Empty")

                            // Empty passes straight through, so the screen is still requested when
                            // the list has no geocode.
                            Observable.just(GeocodeResult.Empty())
                        }

                        is GeocodeResult.Found -> {
                            Logger.log("onChooseOnMapSelected FirstGeocodeInList not empty")

                            // The stored geocode is the one returned by the interactor, not the
                            // list entry that was passed in.
                            searchInteractor
                                .selectAddressWithSettings(
                                    it.geocode,
                                    0,
                                    "autocomplete"
                                )
                                .map(ResultToGeocodeMapper.INSTANCE)
                        }
                    }

                }
                .doOnNext {
                    // The result is stored before the screen request so the search-on-map screen already
                    // has it when it opens.
                    searchAddressFavouritesNavigator.setGeocodeResult(it)
                }
                .subscribe {
                    Logger.log("onChooseOnMapSelected $it")
                    // One screen request is made for each result that reaches this point, whether
                    // it is Empty or Found.
                    searchAddressFavouritesNavigator.requestScreen(
                        SearchAddressFavouritesNavigator.ScreenRequest(FavouriteEnums.FavouriteScreen.SEARCH_ON_MAP_FAVOURITE)
                    )
                }

        addDisposable(onChooseOnMapSelected)

        val setLocationOnMapUiModeShow =
            locationStream
                .updates()
                .map(ToUiModeMapper.INSTANCE)
                .subscribe {
                    Logger.log("setLocationOnMapUiMode $it")
                    uiModeLiveData.postValue(it)
                }

        addDisposable(setLocationOnMapUiModeShow)

        val setLocationOnMapShadow =
            PairedObservables
                .combine(
                    shadowVisible,
                    heightSubject.distinctUntilChanged()
                )
                .map(ShadowFilter.INSTANCE)
                .subscribe {
                    Logger.log("setLocationOnMapShadow $it")
                    shadowLiveData.postValue(it)
                }

        addDisposable(setLocationOnMapShadow)
    }

    private class ToUiModeMapper private constructor() :
        io.reactivex.rxjava3.functions.Function<LocationUpdate, BaseSetLocationOnMapViewModel.SetLocationOnMapUiMode.Show> {

        /**
         * Each update becomes a Show mode at that update's position, with both flags fixed to
         * false.
         */
        override fun apply(it: LocationUpdate) =
            BaseSetLocationOnMapViewModel.SetLocationOnMapUiMode.Show(it.locationState().position(), false, false)

        companion object {
            // The mappers and the filter hold no state, so each has one shared INSTANCE.
            val INSTANCE = ToUiModeMapper()
        }
    }

    // Shadow is only shown while the height is exactly 0
    private class ShadowFilter private constructor() :
        io.reactivex.rxjava3.functions.Function<Pair<Boolean, Int?>, Boolean?> {

        override fun apply(it: Pair<Boolean, Int?>): Boolean? {
            it.run {
                // For example, (true, 0) gives true, while (true, 12), (false, 0) and (true, null)
                // all give false; the result is never null.
                return if (second != null && second == 0) first else false
            }
        }

        companion object {
            val INSTANCE = ShadowFilter()
        }
    }

    /**
     * Returns the same private subject, so values pushed here feed the shadow pipeline directly.
     */
    fun getShadowVisible(): BehaviorSubject<Boolean> {
        return shadowVisible
    }

    private class FirstValueMapper private constructor() :
        io.reactivex.rxjava3.functions.Function<Pair<Any, GeocodeResult>, GeocodeResult> {

        override fun apply(it: Pair<Any, GeocodeResult>): GeocodeResult {
            it.run {
                return it.second
            }
        }

        companion object {
            val INSTANCE = FirstValueMapper()
        }
    }

    private class ResultToGeocodeMapper private constructor() :
        io.reactivex.rxjava3.functions.Function<SearchInteractor.AddressSelectedParams, GeocodeResult> {

        override fun apply(it: SearchInteractor.AddressSelectedParams): GeocodeResult.Found {
            // Narrows the return type to Found by wrapping the interactor's geocode.
            return GeocodeResult.Found(it.geocode)
        }

        companion object {
            val INSTANCE = ResultToGeocodeMapper()
        }
    }

}

/*
 * Drives the screen for picking a location on the map during order search by wiring four RxJava
 * pipelines in onCreate and pushing their results into LiveData held by the base view model. The
 * first pipeline turns order state, category media and config into a UiMode for the map button.
 * The second turns scroll position and the drawer's open state into a shadow flag. The third
 * reacts to choose-on-map clicks: it may resolve an address into a temporary pickup or
 * destination, then fires the matching order action. The fourth reacts to add-favourite clicks by
 * building OpenFavouriteParams, logging analytics and posting the params; every subscription is
 * passed to addDisposable.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import com.veldevia.android.redesign.extentions.withDelay
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.LocationsDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.Logger
import unnamed.LocationState
import unnamed.MediaAndConfig
import unnamed.ObservableCombiner
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.ObservableUtils
import io.reactivex.rxjava3.core.Observable
import unnamed.OrderFlowConfig
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.SearchDrawerNavigator
import unnamed.SearchOnMapDrawerNavigator

class SetLocationOnMapViewModel(

    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
    private val searchInteractor: SearchInteractor,
    private val orderFlowSearchOnMapDrawerNavigator: SearchOnMapDrawerNavigator

) : BaseSetLocationOnMapViewModel() {

    // region life cycle
    //=======================================================

    override fun onCreate() {

        super.onCreate()

        // combineLatestPair feeds mapLocationPair with the latest order state and media/config.
        // switchMap drops the previous tab-state subscription whenever either input changes, and
        // distinctUntilChanged stops equal UiMode values from being posted twice in a row.
        addDisposable(
            ObservableUtils
                .combineLatestPair(
                    orderFlowNavigator.getOrderStates(),
                    orderFlowInteractor.getMediaAndConfig()
                )
                .map (::mapLocationPair)
                .switchMap (::resolveUiMode)
                .distinctUntilChanged()
                .subscribe (::emitUiMode)
        )

        // When resolveShadowStream returns an empty stream, switchMap disposes the old scroll/open
        // subscription and nothing new is posted, so the shadow LiveData keeps its last value.
        addDisposable(
            ObservableUtils
                .combineLatestPair(
                    orderFlowNavigator.getOrderStates(),
                    orderFlowInteractor.getCategorySettings()
                )
                .switchMap (::resolveShadowStream)
                .distinctUntilChanged()
                .subscribe (::emitShadow)
        )

        // The click value is discarded by toFocusPair, so only the current focus and destination
        // data shape the result. onChooseOnMapSelected runs before onChooseOnMapClicked, which
        // means any temporary address is set before the action is performed. The action fires even
        // for the non-Data cases, which carry false and null.
        addDisposable(
            ObservableUtils
                .combineLatestTriple(

                    chooseOnMapSubject.withDelay(),
                    orderFlowSearchDrawerNavigator.getSearchFocus(),
                    orderFlowSearchDrawerNavigator.getDestinationData()

                )
                .map (::toFocusPair)
                .switchMap (::resolveSearchResult)
                .doOnNext (::onChooseOnMapSelected)
                .map (::extractFocusType)
                .subscribe (::onChooseOnMapClicked)
        )

        // The click value is discarded by extractSearchParams. Analytics are logged in doOnNext
        // before openFavouriteFlow posts the params, so the log always comes first.
        addDisposable(
            ObservableUtils
                .combineLatestPair(

                    addFavouriteSubject.withDelay(),
                    ObservableCombiner.combineLatest(
                        orderFlowSearchDrawerNavigator.getSearchSubState().map { isHomeScreen(it) },
                        orderFlowSearchDrawerNavigator.getSearchFocus(),
                        orderFlowInteractor.getCategorySettings()
                    )
                )
                .map(::extractSearchParams)
                .map(::createFavouriteParams)
                .doOnNext (::navigateToFavouriteFlow)
                .subscribe (::openFavouriteFlow)
        )
    }

    // endregion


    // region add new favourite clicked
    //=======================================================

    private fun createFavouriteParams(params: Triple<Boolean, OrderEnums.SearchFocusTypes, OrderFlowConfig>): LocationsDrawerViewModel.OpenFavouriteParams {

        val isHomeScreen = params.first

        // 1 - pickup, 2 - destination
        val searchFocusType =

            when (params.second) {

                OrderEnums.SearchFocusTypes.PICKUP ->

                    1

                OrderEnums.SearchFocusTypes.DESTINATION ->

                    2
            }

        // Only on the home sub-state does the params carry a runnable, and that runnable closes
        // the search drawer. Otherwise the success runnable is null.
        val opencallBack =

            if (isHomeScreen)
                Runnable {
                    dismissSearchDrawer()
                }
            else
                null

        val favouritesEnabled =

            params
                .third
                .getFavouriteSettings()
                .isEnabled()

        // For example, a DESTINATION focus on the home screen with favourites enabled gives
        // openType 2, openedInSearch true, a drawer-closing runnable and favouritesEnabled true.
        return LocationsDrawerViewModel.OpenFavouriteParams(

                source = 3,
                openType = searchFocusType,
                openedInSearch = true,
                openFavouriteSuccessRunnable = opencallBack,
                favouritesEnabled = favouritesEnabled
            )
    }

    private fun navigateToFavouriteFlow(params: LocationsDrawerViewModel.OpenFavouriteParams) {

        // Chooses the analytics event from openType and the favourites flag. For example, openType
        // 1 with favourites disabled logs logPickupFavouriteDisabled. In the else branch nothing
        // is logged when favourites are disabled.
        when (params.openType) {

            1 ->

                if(params.favouritesEnabled)
                    Analytics.getInstance()
                        .logPickupFavouriteEnabled()
                else
                    Analytics.getInstance()
                        .logPickupFavouriteDisabled()

            2 ->

                if(params.favouritesEnabled)
                    Analytics.getInstance()
                        .logDestinationFavouriteEnabled()
                else
                    Analytics.getInstance()
                        .logDestinationFavouriteDisabled()

            else ->

                if(params.favouritesEnabled)
                    Analytics.getInstance()
                        .logFavouriteEnabled()
        }

    }

    private fun openFavouriteFlow(params: LocationsDrawerViewModel.OpenFavouriteParams) {

        Logger.log("openFavouriteFlow")

        // LiveData.postValue hands the value to the main thread. If two values are posted before
        // that thread runs, only the later one reaches observers.
        getOpenFavouriteFlow().postValue(params)
    }

    // endregion


    // region internal
    //===================================================

    private fun dismissSearchDrawer() {

        orderFlowSearchDrawerNavigator.close()
    }

    // endregion



    // region private
    //===================================================

    private fun resolveUiMode(

        data: Triple<

            OrderStates,
            CategoryMedia,
            OrderFlowConfig
        >

    ): ObservableSource<BaseSetLocationOnMapViewModel.UiMode> {

        val orderState =
            data.first

        val media =
            data.second

        val appConfig =
            data.third

        // The button is hidden unless the order is on the search screen and search-on-map is
        // enabled in config. Either failed check yields Plain(false).
        if(!orderState.isSearchScreen() || !appConfig.getSearchOnMapSettings().isEnabled()) {

            return Observable.just(BaseSetLocationOnMapViewModel.UiMode.Plain(false))
        }

        // In the search case the mode follows every search-tab state change, paired with the media
        // captured for this emission.
        return orderFlowSearchDrawerNavigator
            .getSearchTabState()
            .map { mapSearchTabState(media, it) }
    }

    private fun mapSearchTabState(

        media: CategoryMedia,
        searchTabState: SearchDrawerNavigator.SearchTabState
    )
        : BaseSetLocationOnMapViewModel.UiMode {

        // A button state without an icon gives a plain mode whose visibility is copied from the
        // button state.
        if(!searchTabState.getButtonState().hasIcon())
            return BaseSetLocationOnMapViewModel.UiMode.Plain(visible = searchTabState.getButtonState().isVisible())

        // A GPS-focused tab uses the GPS-focused drawable, and any other tab state uses the
        // default one.
        val icon =

            if(searchTabState.isGpsFocused())
                media.getGpsFocusedIcon().getDrawableId()
            else
                media.getDefaultIcon().getDrawableId()

        // progressVisible is taken from the button's visibility, and gpsFocused repeats the flag
        // used to pick the icon.
        return BaseSetLocationOnMapViewModel.UiMode.Icon(

                drawableId = icon,
                progressVisible = searchTabState.getButtonState().isVisible(),
                gpsFocused = searchTabState.isGpsFocused()
            )
    }

    private fun emitUiMode(uiMode: BaseSetLocationOnMapViewModel.UiMode) {

        Logger.log("setLocationOnMapUiMode $uiMode")

        getSetLocationOnMapUiMode().postValue(uiMode)
    }

    private fun resolveShadowStream(data: Pair<OrderStates, OrderFlowConfig>): ObservableSource<Boolean> {

        val orderState = data.first
        val appConfig = data.second

        // Uses the same gate as resolveUiMode, but returns an empty stream instead of a value, so
        // no shadow update is emitted.
        if (!orderState.isSearchScreen() || !appConfig.getSearchOnMapSettings().isEnabled()) {

            return Observable.empty()
        }

        // Re-evaluates the shadow each time either the scroll position or the drawer's open state
        // emits.
        return ObservableCombiner
            .combineLatest(
                getScrollY(),
                orderFlowSearchDrawerNavigator.getOpenState()
            )
            .map { shouldShowShadow(it) }
    }

    // Shadow is shown only when the scroll position is 0 and the drawer reports open.
    private fun shouldShowShadow(params: Pair<Int?, Boolean>): Boolean {

        // A null scroll position means no shadow. For example, (null, true) gives false, (12,
        // true) gives false and (0, true) gives true.
        val scrollY = params.first ?: return false
        val isOpen = params.second

        return scrollY == 0 && isOpen
    }

    private fun emitShadow(shadow: Boolean) {

        Logger.log("setLocationOnMapShadow $shadow")

        shadowLiveData.postValue(shadow)
    }

    // endregion

    // region choose pickup/destination on map
    //===============================================================

    private fun extractFocusType(t: Triple<*, *, *>): OrderEnums.SearchFocusTypes =
        t.second as OrderEnums.SearchFocusTypes

    /**
     * Each focus type performs its own order action and then posts a fresh Any() as a one-shot
     * signal. A null focus does nothing.
     */
    private fun onChooseOnMapClicked(focusType: OrderEnums.SearchFocusTypes?) {

        when (focusType) {
            OrderEnums.SearchFocusTypes.PICKUP -> {
                Logger.log("onChooseOnMapSelected CHOOSE_PICKUP_ON_MAP_CLICKED")
                orderFlowNavigator.performAction(OrderActions.Actions.CHOOSE_PICKUP_ON_MAP_CLICKED)
                getChooseOnMapClicked().postValue(Any())
            }
            OrderEnums.SearchFocusTypes.DESTINATION -> {
                Logger.log("onChooseOnMapSelected CHOOSE_DESTINATION_ON_MAP_CLICKED")
                orderFlowNavigator.performAction(OrderActions.Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED)
                getChooseOnMapClicked().postValue(Any())
            }
            else -> {}
        }


    }

    private fun onChooseOnMapSelected(result: Triple<Boolean, OrderEnums.SearchFocusTypes?, SearchInteractor.AddressSelectedParams?>) {

        val isOpened = result.first
        val focusType = result.second
        val resolveAddressResponse = result.third

        // Acts only when the search returned an address. The false/null triples from
        // resolveSearchResult fall through untouched.
        if (isOpened && resolveAddressResponse != null) {

            when (focusType) {

                OrderEnums.SearchFocusTypes.PICKUP -> {
                    Logger.log("onChooseOnMapSelected onPickupTempAddress")
                    // The resolved geocode is wrapped in LocationState.Data and set as the
                    // temporary pickup address on the on-map drawer.
                    orderFlowSearchOnMapDrawerNavigator.onPickupTempAddress(
                        LocationState.Data(resolveAddressResponse.geocode)
                    )
                }

                OrderEnums.SearchFocusTypes.DESTINATION -> {
                    Logger.log("onChooseOnMapSelected onDestinationTempAddress")
                    orderFlowSearchOnMapDrawerNavigator.onDestinationTempAddress(
                        LocationState.Data(resolveAddressResponse.geocode)
                    )
                }

                else -> {}
            }

        }
    }

    /**
     * Despite its name, pickupActive holds the focus type. Empty, Found and Resolved produce a
     * single (false, focus, null) triple. Data runs selectAddressWithSettings with the geocode, 0
     * and "autocomplete", and each resulting address becomes a (true, focus, address) triple.
     */
    private fun resolveSearchResult(focusTypeAndDestinationData: Pair<OrderEnums.SearchFocusTypes, DestinationData>): ObservableSource<Triple<Boolean, OrderEnums.SearchFocusTypes?, SearchInteractor.AddressSelectedParams?>> {

        val pickupActive = focusTypeAndDestinationData.first
        val destinationData = focusTypeAndDestinationData.second

        return when (destinationData) {

            is DestinationData.Empty, is DestinationData.Found, is DestinationData.Resolved -> Observable.just(Triple(false, pickupActive, null))

            is DestinationData.Data -> searchInteractor
                .selectAddressWithSettings(
                    destinationData.geocode,
                    0,
                    "autocomplete"
                )
                .map { toSearchTriple(pickupActive, it) }
        }
    }

    private fun toSearchTriple(pickupActive: OrderEnums.SearchFocusTypes, it: SearchInteractor.AddressSelectedParams): Triple<Boolean, OrderEnums.SearchFocusTypes, SearchInteractor.AddressSelectedParams> {
        return Triple(true, pickupActive, it)
    }

    /**
     * Assumes the second slot holds a SearchFocusTypes value and the third holds destination data.
     * Any other type throws ClassCastException inside the stream.
     */
    private fun toFocusPair(t: Triple<*, *, *>): Pair<OrderEnums.SearchFocusTypes, DestinationData> =
        Pair(
            t.second as OrderEnums.SearchFocusTypes,
            t.third as DestinationData
        )

    /**
     * Keeps only the home-screen flag, the focus and the config from the combined emission.
     */
    private fun extractSearchParams(pair: Pair<Any, Triple<Boolean, OrderEnums.SearchFocusTypes, OrderFlowConfig>>)
        : Triple<Boolean, OrderEnums.SearchFocusTypes, OrderFlowConfig> = pair.second

    private fun isHomeScreen(it: OrderStates.SearchSubStates) = it.isHomeScreen()

    // endregion


    // region map helpers
    //========================================================

    private companion object {

        // Flattens MediaAndConfig into the (state, media, config) triple that resolveUiMode
        // unpacks.
        private fun mapLocationPair(it: Pair<OrderStates, MediaAndConfig>) =

            Triple(
                first = it.first,
                second = it.second.categoryMedia,
                third = it.second.orderFlowConfig
            )

        // endregion
    }
}

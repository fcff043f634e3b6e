/*
 * Drives the favourite summary screen. It turns click subjects and text input from the view,
 * favourite events and screen state from the navigator, and settings, media and favourites from
 * repositories into LiveData values and navigator calls. All wiring happens once in onCreate,
 * where each chain is registered with addDisposable. Clicks are joined to the latest context
 * through combineOnTrigger, so a click that comes before that context exists is dropped. Saving
 * either posts an AddressResult and returns to the summary screen, or, when the name is a
 * duplicate, raises a replace pop-up; a true on entranceEnabledSubject then reuses the existing
 * favourite's id.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteScreen
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.functions.BiFunction
import unnamed.AnalyticsTracker
import unnamed.CategoryMedia
import unnamed.FavouriteSettings
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.FavouriteEvent
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ObservableCombineLatest
import unnamed.SummaryTexts
import unnamed.UserManagementRepository

class FavouriteSummaryFragmentViewModel (applicationContext: Application,
                                         searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
                                         gettFlow: GettFlow,
                                         userManagementRepository: UserManagementRepository) : BaseViewModel<UiStateManager>(applicationContext) {
    private val navigator: SearchAddressFavouritesNavigator = searchAddressFavouritesNavigator
    private val userRepository : UserManagementRepository = userManagementRepository

    /*
     * The booking texts (category media) and the favourites settings this screen reads: the texts
     * come with the order media, the entrance flag with the user settings.
     */
    private val categoryMediaStream: Observable<CategoryMedia> = gettFlow.actionProcessor.observeOrderMedia()
    /**
     * Only the entrance flag of the user settings is kept, and each settings emission yields a new
     * FavouriteSettings.
     */
    private val favouriteSettingsStream: Observable<FavouriteSettings> = userManagementRepository.userSettingsStream()
        .map { FavouriteSettings(FavouriteSettings.Entrance(it.isFavouriteEntranceEnabled)) }
    /**
     * These are inputs pushed by the view. The back, address, save, entrance and done clicks reach
     * their handlers through throttleClicks; clearClicks and entranceEnabledSubject are used
     * unthrottled.
     */
    val saveSubject: PublishSubject<Any> = PublishSubject.create()
    val addressClicks: PublishSubject<Any> = PublishSubject.create()
    val clearClicks: PublishSubject<Any> = PublishSubject.create()
    val backClicks: PublishSubject<Any> = PublishSubject.create()
    /**
     * Its Booleans drive the replace path below, not the entrance sheet.
     */
    val entranceEnabledSubject = PublishSubject.create<Boolean>()
    /**
     * Fed only by the save path when a duplicate name is found; each (name, address) pair becomes
     * the replace pop-up.
     */
    private val bottomSheetRequests = PublishSubject.create<Pair<String, String>>()
    /**
     * Starts with an empty string, so every combineOnTrigger that reads the text has a value from
     * the start, and the button checks see an empty name until the user types.
     */
    val favouriteText = BehaviorSubject.createDefault("")
    /**
     * Drives the entrance sheet path, not the replace pop-up.
     */
    val popUpRequests = PublishSubject.create<Unit>()
    val doneClicks = PublishSubject.create<Unit>()

    /**
     * These are outputs observed by the view; postValue lets the Rx callbacks set them from any
     * thread.
     */
    val texts = MutableLiveData<SummaryTexts>()
    val addressUiData = MutableLiveData<AddressUIData>()
    val textState = MutableLiveData<Pair<String, Boolean>>()
    val clearEvent = MutableLiveData<Any>()
    /**
     * Set by the text, settings and state stream. The alias saveButtonState exposes textState, not
     * this field.
     */
    val saveEnabled = MutableLiveData<Boolean>()
    val popUp = MutableLiveData<PopUpData>()
    val clearVisible = MutableLiveData<Boolean>()
    val addressSelectedEvent = MutableLiveData<Any>()
    val popUpVisible = MutableLiveData<Boolean>()

    // The same streams under the names the pager version of this screen (FavouriteSummeryFragment) uses.
    val addressClickedSubject: PublishSubject<Any> get() = addressClicks
    val entranceClickedSubject: PublishSubject<Unit> get() = popUpRequests
    val searchEditClickedSubject: PublishSubject<Unit> get() = doneClicks
    val saveClickedSubject: PublishSubject<Any> get() = saveSubject
    val clearClickedSubject: PublishSubject<Any> get() = clearClicks
    val backClickedSubject: PublishSubject<Any> get() = backClicks
    val replaceSheetSubject: PublishSubject<Boolean> get() = entranceEnabledSubject
    val favouriteTextSubject get() = favouriteText
    val saveButtonState: MutableLiveData<Pair<String, Boolean>> get() = textState
    val clearEnabled: MutableLiveData<Boolean> get() = clearVisible
    val popUpData: MutableLiveData<PopUpData> get() = popUp
    val screenTexts: MutableLiveData<SummaryTexts> get() = texts
    val addressSavedEvent: MutableLiveData<Any> get() = addressSelectedEvent
    val popUpClickState: MutableLiveData<Boolean> get() = popUpVisible

    private var created = false

    /** Subscribes once: the page calls it each time it is created, and the view model outlives it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The return comes before super.onCreate, so the base class also sees only the first call.
        if (created) return
        created = true
        super.onCreate(savedInstanceState)

        Logger.log("onCreate")


        // Throttled back clicks go straight to the navigator; no state is read.
        throttleClicks(backClicks)
                .subscribe{
                    navigator.navigateBack()
                }
                .also(this::addDisposable)


        // Screen changes narrowed to the summary screen; other screens never reach the combine
        // below.
        val visibleSummaryScreen = navigator
            .visibleScreenChanges()
            .filter(SummaryScreenFilter)

        // The screen serves only as a gate: ScreenResultSelector drops it, and only AddressResult
        // events pass on to the cast in ScreenGeocodeMapper.
        val geocodeObservable = ObservableCombineLatest.combine(
                visibleSummaryScreen, navigator.favouriteEvents())
            .map(ScreenResultSelector)
            .filter(FavouriteAddressFilter)
            .map(ScreenGeocodeMapper)


        geocodeObservable
                .subscribe{
                    // A fresh Any is posted as a bare signal; the geocode itself is not passed on.
                    addressSelectedEvent.postValue(Any())
                }
                .also(this::addDisposable)


        // This is the replace answer path. Each Boolean on entranceEnabledSubject picks up the
        // latest text, the latest selected AddressResult geocode and the latest favourites list;
        // until a geocode and a list have arrived, the answer is dropped. TextGeocodeListCombiner
        // reorders the values to (text, geocode, list, answer), and ReplaceSheetResultHandler logs
        // them before the subscriber acts.
        val sheetRequests = combineOnTrigger(
                combineOnTrigger(
                        combineOnTrigger(
                                entranceEnabledSubject, favouriteText
                        ),
                        navigator.favouriteEvents()
                                .filter(AddressSelectFilter)
                                .map(SelectedGeocodeMapper)
                ),
                userRepository.favouritesStream()
        )
                .map(TextGeocodeListCombiner)
                .doOnNext(ReplaceSheetResultHandler)
                .subscribe{ (text, selectedGeocode, favouritesList, replace) ->
                    if(replace) {
                        // The existing favourite with the typed name supplies the id. Only a
                        // positive id leads to a post; any other value ends here after the log
                        // line.
                        val favoriteId = favouritesList.getFavoriteIdByName(text)

                        Logger.log("onErrorSheetResponse " + favoriteId.toString())

                        if (favoriteId > 0) {
                            // The selected geocode from the event stream is itself renamed; only
                            // the clone gets the external id.
                            selectedGeocode.setName(text)

                            val addressResult = selectedGeocode.clone()
                            addressResult.setExternalId(favoriteId)

                            navigator.postFavouriteEvent(FavouriteEvent.AddressResult(addressResult))

                            // This is the same exit as a normal save: post the result, then ask
                            // for the summary screen.
                            navigator.requestScreen(SearchAddressFavouritesNavigator.ScreenRequest(FavouriteScreen.SUMMERY_FAVOURITE))
                        }
                    }
                }


        addDisposable(sheetRequests)

        // Save and clear button states, recomputed from the text, the settings and the screen
        // state each time the combined stream emits.
        val selectedFavourite = ObservableCombineLatest.combine(
                ObservableCombineLatest.combine(
                        favouriteText, favouriteSettingsStream
                ),
                navigator.favouriteState()
                )
                .map(FavouriteTripleMapper)

        selectedFavourite.subscribe{(text, settings, screenState)->
            Logger.log("favouriteText $text")
            // Example: text "Gym" with state ADD_HOME and the entrance enabled makes
            // isEntranceOptional false, so saveEnabled is false; with the entrance disabled it is
            // true. Empty text always gives false.
            saveEnabled.postValue(
                    text.isNotEmpty() &&
                            isEntranceOptional(screenState, settings.entrance().isEnabled()))
            // Clear shows for any non-empty text, whatever the state or settings.
            clearVisible.postValue(text.isNotEmpty())
        }.also(this::addDisposable)

        // Label and address of the favourite being edited
        ObservableCombineLatest.combine(
                ObservableCombineLatest.combine(navigator.favouriteEvents().filter(CurrentAddressFilter).map(ActiveGeocodeMapper),
                        navigator.favouriteState()),
                ObservableCombineLatest.combine(categoryMediaStream, favouriteSettingsStream)

        )
                .map(AddressStateCombiner)
                .subscribe{(geocode, screenState, summary, entrance) ->
                    Logger.log("currentFavouriteAddress favoriteName " + geocode.getName() + "}")

                    // Example: ADD_HOME uses the media's home text, ADD_FAVORITE uses poiName or
                    // an empty string, and EDIT_HOME falls to else, using the geocode's name or an
                    // empty string when that name is null.
                    val label =
                            when (screenState) {
                                FavouriteStates.ADD_FAVORITE ->
                                    if (!geocode.poiName.isNullOrEmpty()) geocode.poiName ?: ""
                                    else ""
                                FavouriteStates.ADD_HOME ->
                                    summary.favorites().home()
                                FavouriteStates.ADD_WORK ->
                                    summary.favorites().work()
                                else -> geocode.getName() ?: ""
                                }

                    // The Boolean is true for ADD_FAVORITE, which isEntranceOptional already
                    // returns, and otherwise follows isEntranceOptional; for example, EDIT_WORK
                    // with the entrance enabled gives (name, false).
                    textState.postValue(
                            label to (screenState == FavouriteStates.ADD_FAVORITE
                                    || isEntranceOptional(screenState, entrance.entrance().isEnabled()))
                    )

                    // The entrance label comes from the media, not the geocode; the entrance value
                    // may be null, which AddressUIData allows.
                    addressUiData.postValue(
                            AddressUIData(
                                geocode.getDisplayAddress(false),
                                geocode.entrance,
                                summary.entrance().label(),
                                entrance.entrance().isEnabled(),
                            )
                    )
                }
                .also(this::addDisposable)

        // Throttled address clicks log analytics and open the search screen.
        throttleClicks(addressClicks)
                .subscribe{
                    Logger.log("onAddressClicked")
                    AnalyticsTracker.getInstance().trackAddressClicked()
                    navigator.requestScreen(SearchAddressFavouritesNavigator.ScreenRequest(FavouriteScreen.SEARCH_FAVOURITE))
                }
                .also(this::addDisposable)

        // This is the save path. A throttled save click takes the latest text, AddressResult
        // geocode, screen state and favourites list, in that order of nesting; a click that comes
        // before all four exist is dropped.
        val addressEvents = combineOnTrigger(
                combineOnTrigger(
                        combineOnTrigger(
                                combineOnTrigger(
                                        throttleClicks(saveSubject), favouriteText
                                ),
                                navigator.favouriteEvents()
                                        .filter(AddressSaveFilter)
                                        .map(AddressGeocodeMapper)
                        ),
                        navigator.favouriteState()
                ),
                userRepository.favouritesStream()
                )
                .map(SaveRequestCombiner)

        addressEvents
                .doOnError(SaveErrorHandler)
                .subscribe{ (text, addressResult, state, favouritesList) ->

                    AnalyticsTracker.getInstance().trackSaveClicked(text)
                    // Home and work states and a blank name always finish here; only favourite
                    // states with a duplicate name, as hasDuplicateName decides, open the replace
                    // sheet.
                    if(isReplaceRequired(state, text, favouritesList, addressResult.getExternalId())) {
                        Logger.log("openReplaceBottomSheet")
                        // The sheet shows the first custom favourite whose name matches ignoring
                        // case; if none matches, nothing is shown and the save click has no
                        // further effect.
                        favouritesList.getCustomFavorites()
                                .firstOrNull { it?.getName()?.equals(text, ignoreCase = true) == true }
                                ?.let {
                                    bottomSheetRequests.onNext(it.getName() to it.getDisplayAddress(false))
                                    AnalyticsTracker.getInstance().trackReplaceSheetShown(it.getName())
                                }
                    } else {
                        Logger.log("finishScreen")
                        // The typed name is written into the geocode from the event stream itself
                        // before it is posted.
                        addressResult.setName(text)

                        navigator.postFavouriteEvent(FavouriteEvent.AddressResult(addressResult))

                        navigator.requestScreen(SearchAddressFavouritesNavigator.ScreenRequest(FavouriteScreen.SUMMERY_FAVOURITE))
                    }
                }
                .also(this::addDisposable)

        // This is the clear path. A click that comes before settings and state exist is dropped,
        // and analytics are logged for every other click. clearEvent fires only when the entrance
        // is optional; for example, EDIT_HOME with the entrance enabled logs but clears nothing.
        combineOnTrigger(
                combineOnTrigger(
                        clearClicks, favouriteSettingsStream
                ),
                navigator.favouriteState()
                )
                .map(ClearStateMapper)
                .subscribe{ (settings, screenState) ->
                    Logger.log("onClearClicked")
                    AnalyticsTracker.getInstance().trackClearClicked()
                    if(isEntranceOptional(screenState, settings.entrance().isEnabled())) {
                        clearEvent.postValue(Any())
                    }
                }
                .also(this::addDisposable)



        // The summary texts follow each category media emission.
        categoryMediaStream.subscribe{ categoryMedia ->
            Logger.log("texts")
            texts.postValue(categoryMedia.favorites().summaryTexts())
        }.also(this::addDisposable)

        // Each replace request is paired with category media to build the pop-up.
        ObservableCombineLatest.combine(
                bottomSheetRequests, categoryMediaStream
                )
                .map(RaiseSheetMapper)
                .subscribe{ (text, address, categoryMedia) ->
                    Logger.log("raiseBottomSheet")
                    // Example: with name "Gym" and address "Main Street 1", the placeholders
                    // %{favorite_name} and %{favorite_address} in replaceMessage become those
                    // values, and the rest of the text is kept.
                    val popUpData = PopUpData().apply {
                        title = categoryMedia.favorites().summaryTexts().replaceTitle
                        bodyText = categoryMedia.favorites()
                                .summaryTexts()
                                .replaceMessage
                                .replace("%{favorite_name}", text)
                                .replace("%{favorite_address}", address)
                        positiveBtnText = categoryMedia.favorites().summaryTexts().replaceConfirm
                        negativeBtnText = categoryMedia.favorites().summaryTexts().replaceCancel
                        // The buttons post true or false to popUpVisible and do nothing else here.
                        positiveButtonClickListener = View.OnClickListener { popUpVisible.postValue(true) }
                        negativeButtonClickListener = View.OnClickListener { popUpVisible.postValue(false) }
                    }
                    popUp.postValue(popUpData)
                }
                .also(this::addDisposable)



        // This is the entrance sheet path. A throttled entrance click takes the latest favourite
        // event, and if that event is not an AddressResult the click is dropped. Otherwise the
        // event is joined with the latest media and turned into sheet data.
        combineOnTrigger(
                combineOnTrigger(
                        throttleClicks(popUpRequests), navigator.favouriteEvents()
                )
                        .map(ScreenResultChooser)
                        .filter(AddressResultFilter)
                        .map(AddressResultCaster),
                categoryMediaStream
                )
                .map(EntranceSheetMapper)
                .doOnNext(SheetShownHandler)
                .subscribe{
                    navigator.showEntranceSheet(it)
                }
                .also(this::addDisposable)

        // Done clicks only log analytics, through DoneHandler.
        throttleClicks(doneClicks)
                .subscribe(DoneHandler)
                .also(this::addDisposable)
    }



    /** Pairs each value of trigger with the latest value of other; other alone emits nothing. */
    private fun <A : Any, B : Any> combineOnTrigger(trigger: Observable<A>, other: Observable<B>): Observable<Pair<A, B>> =
            trigger.withLatestFrom(other, BiFunction { a: A, b: B -> a to b })

    /**
     * Returns true when the entrance is disabled; with it enabled, home and work states, whether
     * adding or editing, return false and all other states return true.
     */
    private fun isEntranceOptional(favouriteState: FavouriteStates, isEntranceEnable: Boolean) : Boolean {
        return if(!isEntranceEnable) true
        else when(favouriteState) {
            FavouriteStates.ADD_HOME,
            FavouriteStates.EDIT_HOME,
            FavouriteStates.ADD_WORK,
            FavouriteStates.EDIT_WORK -> false
            else -> true
        }
    }

    /**
     * A blank name never needs a replace, and neither do home or work states; the favourite states
     * ask hasDuplicateName, passing the geocode's external id. The when has no else branch, so a
     * new FavouriteStates value will not compile until it is placed here.
     */
    private fun isReplaceRequired(favouriteState: FavouriteStates, favouriteName: String, userFavouritesList: UserFavouritesList, favouriteId: Int) : Boolean {
        Logger.log("isReplace")
        if(favouriteName.isBlank()) return false
        return when(favouriteState) {
            FavouriteStates.ADD_HOME,
            FavouriteStates.EDIT_HOME,
            FavouriteStates.ADD_WORK,
            FavouriteStates.EDIT_WORK -> false
            FavouriteStates.EDIT_FAVORITE,
            FavouriteStates.ADD_FAVORITE -> userFavouritesList.hasDuplicateName(favouriteName, favouriteId)
        }
    }

    /**
     * View data for the address row: the display address, the optional entrance, the entrance
     * label and whether the entrance is enabled.
     */
    data class AddressUIData(val addressText: String,
                             val entrance: String?,
                             val entranceLable: String,
                             val isEntranceEnabled: Boolean)

}

package com.veldevia.android.redesign.ui.base.customviews

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.LocationState
import unnamed.Logger
import unnamed.RefinementResult
import unnamed.UserManagementRepository

/**
 * View model of [BaseSearchAddressFragment]: the fragment pushes typing, taps and selections into the
 * subjects below; onCreate turns them into the LiveData the fragment draws (texts, clear button, query text,
 * search results, field focus, keyboard reset). A tapped row (or the current-location row, reverse geocoded)
 * is completed with its place details and comes out of [locationSelectedSubject] for the screen's subclass.
 */
abstract class BaseSearchAddressFragmentViewModel(
    applicationContext: Application,
    private val searchInteractor: SearchInteractor,
    private val locationRepository: LocationRepository,
    private val geocodeRepository: GeocodeRepository,
    private val userManagementRepository: UserManagementRepository
) : BaseViewModel<UiStateManager>(applicationContext) {

    /** Typed text; "" at start, so the clear button starts hidden. */
    val queryText = BehaviorSubject.createDefault("")
    val chosenGeocodeSubject = PublishSubject.create<SearchInteractor.AddressSelectedParams>()
    val currentLocationSubject = PublishSubject.create<CurrentLocationSelectedParams>()
    /** A chosen row with its place details; the subclass decides where it goes. */
    val locationSelectedSubject = PublishSubject.create<SearchInteractor.AddressSelectedParams>()
    val addressTextsSubject = BehaviorSubject.create<SearchAddressTexts>()
    /** Screen name the analytics of the subclass report ("destination", "pickup" ...). */
    val searchType = BehaviorSubject.createDefault("destination")

    /** Back button. */
    val searchFieldClickSubject = PublishSubject.create<Any>()
    /** Tap on the search field. */
    val searchClickSubject = PublishSubject.create<Any>()
    /** Search key of the keyboard. */
    val clearQuerySubject = PublishSubject.create<Any>()
    /** Clear (x) button. */
    val clearClickSubject = PublishSubject.create<Any>()
    /** The result list started to be dragged. */
    val refreshSubject = PublishSubject.create<Any>()

    val addressTextsLiveData = MutableLiveData<SearchAddressTexts>()
    val clearButtonVisibleLiveData = MutableLiveData<Boolean>()
    val queryTextLiveData = MutableLiveData<String>()
    val searchResultLiveData = MutableLiveData<SearchInteractor.SearchResult>()
    /** True focuses the field and raises the keyboard, false clears the focus. */
    val progressLiveData = MutableLiveData<Boolean>()
    /** Each value hides the keyboard. */
    val resetLiveData = MutableLiveData<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addDisposable(addressTextsSubject.subscribe { addressTextsLiveData.postValue(it) })

        addDisposable(queryText.subscribe { clearButtonVisibleLiveData.postValue(it.isNotEmpty()) })

        // Each text, once typing pauses, is searched; a newer text drops the older search.
        addDisposable(
            queryText
                .debounce(QUERY_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .withLatestFrom(searchType) { text, type -> text to type }
                .switchMap { (text, type) ->
                    searchInteractor.searchWithCache(text, focusTypeOf(type), arrayListOf(), arrayListOf())
                        .doOnError { Logger.warn(it, "search failed for $text") }
                        .onErrorResumeWith(Observable.empty())
                }
                .subscribe { searchResultLiveData.postValue(it) }
        )

        // A tapped row is completed with its details (switchMap: a newer tap wins).
        addDisposable(
            chosenGeocodeSubject
                .switchMap { searchInteractor.selectAddressWithSettings(it.geocode, it.position, it.locationsType) }
                .subscribe { locationSelectedSubject.onNext(it) }
        )

        // The current-location row: the last known location, reverse geocoded, then taken like a tapped row.
        // A point the server cannot resolve comes back as an error geocode and selects nothing.
        addDisposable(
            currentLocationSubject
                .switchMap { params ->
                    locationRepository.locationStream()
                        .take(1)
                        .withLatestFrom(userManagementRepository.userSettingsStream()) { location, settings ->
                            location to settings
                        }
                        .switchMap { (location, settings) ->
                            geocodeRepository.getReverseGeocodeOrError(location.latLng, "gps", settings)
                        }
                        .filter { it is LocationState.Data && !it.geocode.hasError() }
                        .map { state ->
                            val geocode = (state as LocationState.Data).geocode
                            SearchInteractor.AddressSelectedParams(geocode, params.position, params.locationsType)
                        }
                }
                .subscribe { chosenGeocodeSubject.onNext(it) }
        )

        addDisposable(searchClickSubject.subscribe { progressLiveData.postValue(true) })

        addDisposable(clearClickSubject.subscribe { queryTextLiveData.postValue("") })

        addDisposable(clearQuerySubject.subscribe { resetLiveData.postValue(it) })

        addDisposable(refreshSubject.subscribe { resetLiveData.postValue(it) })
    }

    /**
     * Whether a tapped row only completes the typed text: a street ("route") whose name differs from what was
     * typed is written into the field (RefinementRequired with that name), so a house number can be added;
     * any other row is taken as it is (Valid).
     */
    fun refineOriginal(geocode: Geocode, editableAddress: String): RefinementResult {
        val chosenText = geocode.title.orEmpty()
        val isStreet = geocode.types?.contains("route") == true
        return if (isStreet && chosenText.isNotEmpty() && !chosenText.equals(editableAddress.trim(), ignoreCase = true)) {
            RefinementResult.RefinementRequired(chosenText)
        } else {
            RefinementResult.Valid
        }
    }

    // SearchInteractor's search sources: 1 pickup, 2 destination (its focus types).
    private fun focusTypeOf(searchType: String): Int = if (searchType == "pickup") 1 else 2

    data class CurrentLocationSelectedParams(val position: Int, val locationsType: String)

    private companion object {
        const val QUERY_DEBOUNCE_MILLIS = 300L
    }
}

/*
 * Holds the country picker's state and wires two Rx pipelines in onCreate. The first combines
 * search text with the current ISO and rebuilds the list on every change. Because searchTexts
 * starts with "", it emits as soon as the current ISO is known. The second takes taps from list
 * entries, passes them through throttleOnClick and analytics, and then finishes the activity with
 * the tapped ISO. createUiState builds an initial list with empty inputs, so state exists before
 * either subscription emits.
 */
package com.veldevia.android.redesign.ui.login.countryselector

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ListEntry
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.CombineHelper
import unnamed.CountrySelectorState
import unnamed.FinishActivityParams
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class CountrySelectorActivityViewModel(
    application: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<CountrySelectorState>(
    application, userManagementRepository, userRepository, locationRepository, pushRepository
) {
    /**
     * Each list entry's click lambda feeds this subject. Because it is a PublishSubject, only taps
     * made after onCreate subscribes reach the pipeline.
     */
    private val countrySelections = PublishSubject.create<CountryItem>()
    private val searchTexts = PublishSubject.create<String>()
    /**
     * Starts as "" so combineLatest has a value at once. The activity replaces it with the intent
     * extra.
     */
    val currentCountryIso = BehaviorSubject.createDefault("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The chosen ISO is returned with RESULT_OK under the key PARAM_SELECTED_COUNTRY_ISO.
        countrySelections
            .throttleOnClick()
            .doOnNext(SelectedCountryTracker)
            .subscribe {
                uiState().finishActivity(
                    FinishActivityParams(
                        Activity.RESULT_OK,
                        Intent().putExtra("PARAM_SELECTED_COUNTRY_ISO", it.iso)
                    )
                )
            }.addToDisposables()

        // Rebuild the list whenever the search text or the selected country changes
        CombineHelper.combineLatest(searchTexts.startWithItem(""), currentCountryIso)
            .subscribe { (searchText, currentCountryIso) ->
                uiState().countryListState.value =
                    createCountryListItems(currentCountryIso, searchText)
            }.addToDisposables()
    }

    /**
     * Runs as a doOnNext side effect and reports each tapped country's ISO before the activity
     * finishes.
     */
    object SelectedCountryTracker : Consumer<CountryItem> {
        override fun accept(t: CountryItem) {
            AnalyticsEventTracker.getInstance().trackChooseCountryListClicked(t.iso)
        }
    }

    /**
     * The initial list has no current ISO and no search text, so nothing is marked selected until
     * the combined stream emits. Every edit in the search box goes into searchTexts.
     */
    override fun createUiState(): CountrySelectorState {
        return CountrySelectorState(
            appBarState = mutableStateOf(createScreenState()), searchBoxState = mutableStateOf(
                TextFieldState(
                    hint = mutableStateOf(R.string.country_selector_search_hint.toNativeText()),
                    onValueChanged = mutableStateOf({ text: String -> searchTexts.onNext(text) }),
                    autoFill = mutableStateOf(null)
                )
            ), countryListState = mutableStateOf(createCountryListItems("", ""))
        )
    }

    /**
     * Returns SupportedCountry entries first, then a separator, then Country entries. Both groups
     * keep the order of getAllCountries. An entry is marked selected when its ISO equals the
     * current ISO exactly, so the comparison is case-sensitive.
     */
    fun createCountryListItems(
        currentSelectedCountryIso: String,
        searchText: String
    ): List<ListEntry> {
        Logger.log("generateCountryRawState $currentSelectedCountryIso $searchText")

        val countries = CountryFormatter.getAllCountries()

        // Matches a case-insensitive substring in either the name or the dial code. For example,
        // "44" matches "+44", and "+3" matches both "+33" and "+353". An empty search keeps every
        // country.
        val filteredCountries = if (searchText.isNotEmpty()) countries.filter { country ->
            country.name.lowercase()
                .contains(
                    searchText.lowercase()
                ) || country.dialCode.lowercase()
                .contains(searchText.lowercase())
        } else countries

        val countryList = ArrayList<ListEntry>()

        filteredCountries.forEach { country ->
            if (country is CountryItem.SupportedCountry) {
                countryList.add(CountryFormatter.createListEntry(country, currentSelectedCountryIso == country.countryIso) {
                    countrySelections.onNext(country)
                })
            }
        }

        // The separator is added only when at least one supported country survived the filter. It
        // still appears if no Country entries follow it.
        if (countryList.isNotEmpty()) {
            countryList.add(ListEntry.Separator)
        }

        filteredCountries.forEach { country ->
            if (country is CountryItem.Country) {
                countryList.add(CountryFormatter.createListEntry(country, currentSelectedCountryIso == country.countryIso) {
                    countrySelections.onNext(country)
                })
            }
        }

        return countryList
    }

    /**
     * Back finishes the activity without result parameters, so no ISO is returned.
     */
    private fun createScreenState(): AppBarState {
        return AppBarState(
            title = mutableStateOf(NativeText.Resource(R.string.country_selector_title)),
            onBackAction = mutableStateOf({ uiState().finishActivity() })
        )
    }
}

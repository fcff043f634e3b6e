/*
 * Holds the shared state of the search flow in RxJava BehaviorSubjects. Each subject is exposed as
 * an Observable and written through a setter that logs the value before emitting it. Because a
 * BehaviorSubject replays its latest value, a late subscriber gets the current value at once.
 * modeTexts derives texts from mode through SearchModeTextMapper, and modes, texts and userActions
 * are aliases. The nested sealed types list the user actions and screen states that flow through
 * action and state.
 */
package com.veldevia.android.redesign.ui.search

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable
class SearchStore {
    private val modeSubject: BehaviorSubject<SearchAddressModes> = BehaviorSubject.create()
    /**
     * Starts as GettAddressData.Empty, so subscribers get a value even before setInitialAddress is
     * called.
     */
    private val initialAddressSubject: BehaviorSubject<GettAddressData> =
        BehaviorSubject.createDefault(GettAddressData.Empty)
    /**
     * Subjects created without a default emit nothing to subscribers until their setter is first
     * called.
     */
    private val focusSubject: BehaviorSubject<SearchScreenFocus> = BehaviorSubject.create()
    private val stateSubject: BehaviorSubject<SearchState> = BehaviorSubject.create()
    private val actionSubject: BehaviorSubject<SearchAction> = BehaviorSubject.create()
    private val resultAddressSubject: BehaviorSubject<GettAddress> = BehaviorSubject.create()
    private val onMapInitialAddressSubject: BehaviorSubject<GettAddress> = BehaviorSubject.create()

    /**
     * Defaults to 0, so padding readers always receive a number before setBottomPadding runs.
     */
    private val bottomPaddingSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    /**
     * The public members are typed as Observable, so values are written only through the setters below,
     * which also log them.
     */
    val initialAddress: Observable<GettAddressData> = initialAddressSubject
    val resultAddress: Observable<GettAddress> = resultAddressSubject
    val mode: Observable<SearchAddressModes> = modeSubject
    /**
     * This is a getter, so each read calls mode.map again instead of reusing one stored result.
     */
    val modeTexts: Observable<SearchAddressTexts>
        get() = mode.map(SearchModeTextMapper)
    val focus: Observable<SearchScreenFocus> = focusSubject
    val bottomPadding: Observable<Int> = bottomPaddingSubject

    val onMapInitialAddress: Observable<GettAddress> = onMapInitialAddressSubject
    val state: Observable<SearchState> = stateSubject
    val action: Observable<SearchAction> = actionSubject

    /** The same streams under the names the search screens read them by. */
    val modes: Observable<SearchAddressModes> get() = mode
    val texts: Observable<SearchAddressTexts> get() = modeTexts
    val userActions: Observable<SearchAction> get() = action

    fun setInitialAddress(address: GettAddressData) {
        Logger.log("onInitialAddress $address")
        initialAddressSubject.onNext(address)
    }

    fun setResultAddress(address: GettAddress) {
        Logger.log("onResultAddress $address")
        resultAddressSubject.onNext(address)
    }
    /**
     * BehaviorSubject does not drop repeats, so setting the same mode twice emits twice and each
     * modeTexts subscriber maps it again.
     */
    fun setMode(mode: SearchAddressModes) {
        Logger.log("onSearchAddressMode $mode")
        modeSubject.onNext(mode)
    }

    fun setFocus(focus: SearchScreenFocus) {
        Logger.log("onSearchFocus $focus")
        focusSubject.onNext(focus)
    }

    fun setBottomPadding(padding: Int) {
        Logger.log("onSearchOnMapBottomPadding $padding")
        bottomPaddingSubject.onNext(padding)
    }


    fun setOnMapInitialAddress(address: GettAddress) {
        Logger.log("onSearchOnMapInitialAddress $address")
        onMapInitialAddressSubject.onNext(address)
    }

    fun setState(state: SearchState) {
        Logger.log("onSearchState $state")
        stateSubject.onNext(state)
    }

    /**
     * The last action is replayed to every new subscriber. For example, a BackClickAction set
     * earlier still reaches a screen that subscribes afterwards.
     */
    fun setAction(action: SearchAction) {
        Logger.log("onUserAction $action")
        actionSubject.onNext(action)
    }


    /**
     * The toString overrides give the short names seen in the setter logs. For example,
     * setAction(BackClickAction) logs "onUserAction BackClick".
     */
    sealed class SearchAction {
        data object ShowSearchAction : SearchAction() {
            override fun toString(): String {
                return "ShowSearch"
            }
        }

        data object ShowSearchOnMapAction : SearchAction() {
            override fun toString(): String {
                return "ShowSearchOnMap"
            }
        }

        data object BackClickAction : SearchAction() {
            override fun toString(): String {
                return "BackClick"
            }
        }
    }

    sealed class SearchState {
        val screenName: String
            get() = when (this) {
                SearchScreenState -> "SearchScreen"
                SearchOnMapState -> "SearchOnMapScreen"
                SummaryState -> "SearchSummeryScreen"
            }

        data object SearchScreenState : SearchState() {
            override fun toString(): String {
                return "Search"
            }
        }
        data object SearchOnMapState : SearchState() {
            override fun toString(): String {
                return "SearchOnMap"
            }
        }

        data object SummaryState : SearchState() {
            override fun toString(): String {
                return "SearchSummery"
            }
        }
    }

}

package com.veldevia.android.redesign.ui.favourites

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.FavouriteEvent
import unnamed.Logger

/**
 * View model of the favourite flow's activity (add or edit home, work or a favourite). The
 * activity feeds it what is edited and the pager's page changes; it hands them to the flow's
 * navigator, turns the pages' screen requests into pager pages ([screenStateLiveData]) and
 * decides what back does: the previous page, or leaving the flow from the first page
 * ([exitLiveData], false = nothing saved).
 */
class FavouritesActivityViewModel(
    application: Application,
    private val navigator: SearchAddressFavouritesNavigator,
) : BaseViewModel<UiStateManager>(application) {

    /** The favourite being edited (FavouriteEvent.Edit); not set for a new one. */
    val originalFavouriteSubject: BehaviorSubject<FavouriteEvent> = BehaviorSubject.create()

    /** Where the flow was opened from (PARAM_FAVOURITE_ORIGIN). */
    val favouriteOriginSubject: BehaviorSubject<Int> = BehaviorSubject.create()

    /** What the flow adds or edits. */
    val favouriteStateSubject: BehaviorSubject<FavouriteStates> = BehaviorSubject.create()

    /** Whether the flow has the entrance step. */
    val entranceEnabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** The pager's page after each page change. */
    val pageSelectedSubject: PublishSubject<Int> = PublishSubject.create()

    /** The activity's back presses. */
    val backSubject: PublishSubject<Any> = PublishSubject.create()

    /** The pager page to show. */
    val screenStateLiveData = MutableLiveData<Int>()

    /** Set once the flow ends: true when a favourite was saved. */
    val exitLiveData = MutableLiveData<Boolean>()

    // The pager opens on its first page.
    private val currentPage = BehaviorSubject.createDefault(0)

    override fun createState(): UiStateManager = UiStateManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addDisposable(favouriteStateSubject.subscribe { navigator.setFavouriteState(it) })
        addDisposable(originalFavouriteSubject.subscribe { navigator.postFavouriteEvent(it) })

        // Each page change tells the flow which screen is now visible.
        addDisposable(
            pageSelectedSubject
                .doOnNext { currentPage.onNext(it) }
                .withLatestFrom(favouriteStateSubject, entranceEnabled)
                .subscribe { (page, state, isEntranceOn) ->
                    navigator.setVisibleScreen(FavouriteEnums.getScreen(page, state, isEntranceOn))
                }
        )

        // A page asking for another screen moves the pager to that screen's page.
        addDisposable(
            navigator.screenRequests()
                .withLatestFrom(favouriteStateSubject, entranceEnabled)
                .subscribe { (request, state, isEntranceOn) ->
                    val page = FavouriteEnums.getPageIndex(state, request.screen, isEntranceOn)
                    Logger.log("screenRequest ${request.screen} -> page $page")
                    screenStateLiveData.postValue(page)
                }
        )

        // Back goes to the previous page; on the first page it leaves the flow without a result.
        addDisposable(
            Observable.merge(backSubject.map { Unit }, navigator.backRequests())
                .withLatestFrom(currentPage)
                .subscribe { (_, page) ->
                    if (page > 0) {
                        screenStateLiveData.postValue(page - 1)
                    } else {
                        exitLiveData.postValue(false)
                    }
                }
        )
    }
}

/*
 * Turns clicks on a favourite's edit and delete submenu into LiveData events and repository calls.
 * The view pushes the favourite's Bundle into bundleSubject and each click into one of the two
 * PublishSubjects, and onAttach pairs every click with the latest bundle. A delete click emits the
 * favourite into deleteFavouriteSubject, which removes it from the favourites held by
 * orderFlowDataState and fires a refresh trigger; the same click also calls the repository's async
 * delete with the id from the bundle. An edit click combines the latest search focus, bundle and
 * category settings into the arguments posted to editArgsLiveData. withLatestFrom drops any click
 * that arrives before a bundle has been emitted.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.bottomsheet

import android.os.Bundle
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.withDefaultTimeout
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.combineLatest
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.FavouritesManager as FavouriteRepository
import unnamed.Logger
import unnamed.refreshTrigger
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.SearchDrawerNavigator
import unnamed.FavouritesResult as UserFavouritesData
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.subjects.BehaviorSubject as ValueSubject

/**
 * ViewModel for the favourites submenu in the drawer.
 *
 * It provides the submenu texts and handles the edit/delete actions of a favourite.
 */
class FavouritesSubMenuViewModel(
    private val userManagementRepository: UserManagementRepository,
    private val favouriteRepository: FavouriteRepository,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowIntegrator: OrderFlowInteractor,
    private val searchDrawerNavigator: SearchDrawerNavigator,
    private val orderFlowDataState: OrderFlowDataState
) : BaseCustomViewModel() {
    /**
     * Snapshot of UI texts displayed on submenu actions.
     *
     * @property editBtnText Label for the "edit" action.
     * @property deleteBtnText Label for the "delete" action.
     */
    data class FavouritesSubMenuTexts(
        var editBtnText: String = "",
        var deleteBtnText: String = ""
    )

    private val textsLiveData = SingleTriggerLiveData<FavouritesSubMenuTexts>()
    /**
     * Holds the favourite, the location type (1 for pickup, 2 for destination) and the category's
     * isEditPlaceEnabled flag, in that order.
     */
    private val editArgsLiveData = SingleTriggerLiveData<Triple<FavoriteGeocode, Int, Boolean>>()
    /**
     * Posted with a fresh Any on both edit and delete clicks, before any other result of the
     * click.
     */
    private val actionLiveData = SingleTriggerLiveData<Any>()
    private val editBtnClicks = PublishSubject.create<Any>()
    private val deleteBtnClicks = PublishSubject.create<Any>()
    /**
     * A BehaviorSubject keeps the last bundle, so withLatestFrom can read it when a later click
     * arrives.
     */
    private val bundleSubject = ValueSubject.create<Bundle>()
    /**
     * Fed only by the delete-click chain; it has two subscribers, one for the local removal and
     * one for the refresh.
     */
    private val deleteFavouriteSubject = PublishSubject.create<FavoriteGeocode>()

    override fun onAttach() {
        super.onAttach()
        Logger.log("onAttachedToWindow")
        addDisposable(orderFlowIntegrator.getCategoryMedia().subscribe {
            Logger.log("uiData")
            textsLiveData.postValue(
                FavouritesSubMenuTexts(
                    it.favorites.optionsMenu.editText,
                    it.favorites.optionsMenu.deleteText
                )
            )
        })

        /**
         * combineLatest pairs each deleted favourite with the latest user data, and it emits again
         * whenever either side emits, so a later Success re-applies the last deleted item; results
         * that are not Success are filtered out.
         */
        addDisposable(deleteFavouriteSubject
            .combineLatest(userManagementRepository.userManagementStream())
            .filter { it.second is UserFavouritesData.Success }
            .map { Pair(it.first, (it.second as UserFavouritesData.Success).favourites) }
            .subscribe {
                Logger.log("onDeleteFavouriteFromUi")

                val deletedFrequentlyAddress = it.first

                val legacyFavouriteData = it.second

                // removeFavorite is called on the object taken from the stream, and that same
                // object is then published as a new Success.
                legacyFavouriteData.removeFavorite(deletedFrequentlyAddress)

                orderFlowDataState.updateUserFavourites(UserFavouritesData.Success(legacyFavouriteData))
            })

        /**
         * A separate subscription, so the refresh fires on every deletion even when the user data
         * is not a Success.
         */
        addDisposable(deleteFavouriteSubject.subscribe {
            orderDataInteractor.refreshTrigger()
        })

        /**
         * The steps in doOnNext run in order: analytics, then the action event, then the local
         * removal, all before the repository request starts.
         */
        addDisposable(
            deleteBtnClicks.withDefaultTimeout()
                .withLatestFrom(bundleSubject)
                .map { it.second }
                .doOnNext { bundle ->
                    Logger.log("deleteBtnClicked")
                    Analytics.getInstance().trackEvent("delete")
                    actionLiveData.postValue(Any())

                    if (bundle != null) {
                        // If FAVORITE_ITEM is absent, an empty FavoriteGeocode is emitted instead.
                        deleteFavouriteSubject.onNext(
                            (bundle.getSerializable("FAVORITE_ITEM") ?: FavoriteGeocode()) as FavoriteGeocode
                        )
                    }
                }
                .map {
                    // The id sent to the repository comes from a separate "FAVORITE_IDS" entry,
                    // not from the serialized item.
                    it.getString("FAVORITE_IDS", null)
                }
                .switchMap { favouriteId ->
                    Logger.log("deleteFavourites FavouritesSubMenuViewModel started")
                    // switchMap drops the subscription to a pending request when a newer delete
                    // click arrives; the user is identified by the phone number stored in
                    // ApplicationSettings.
                    favouriteRepository.deleteFavouriteAsync(
                        ApplicationSettings.getInstance().userPhone,
                        favouriteId
                    )
                }
                .subscribe({
                    // An error reaching this handler ends the chain, so later delete clicks are
                    // not handled until onAttach wires it again.
                    Logger.log("deleteFavourites FavouritesSubMenuViewModel finished")
                }, { e ->
                    Logger.logException(e, "deleteFavourites FavouritesSubMenuViewModel error")
                })
        )

        addDisposable(
            editBtnClicks.withDefaultTimeout()
                .withLatestFrom(
                    Observables.combineLatest(
                        searchDrawerNavigator.getSearchFocus()
                            .map {
                                // The when covers both focus types, so each focus maps to exactly
                                // one code.
                                when (it) {
                                    SearchFocusTypes.PICKUP -> 1
                                    SearchFocusTypes.DESTINATION -> 2
                                }
                            },
                        bundleSubject,
                        orderFlowIntegrator.getCategorySettings()
                    )
                )
                .map { it.second }
                .map {
                    // In the combined triple, first is the focus code, second the bundle and third
                    // the category settings. For example, with destination focus, a bundle holding
                    // an item and edit enabled, the result is Triple(item, 2, true).
                    Triple(
                        (it.second?.getSerializable("FAVORITE_ITEM") ?: FavoriteGeocode()) as FavoriteGeocode,
                        it.first,
                        it.third.config.isEditPlaceEnabled
                    )
                }
                .subscribe { (favouriteItem, locationType, isEditPlaceEnabled) ->
                    Logger.log("editBtnClicked")
                    Analytics.getInstance().trackEvent("edit")
                    actionLiveData.postValue(Any())
                    // The edit arguments are posted after the action event.
                    editArgsLiveData.postValue(Triple(favouriteItem, locationType, isEditPlaceEnabled))
                }
        )
    }

    override fun onDetach() {
        super.onDetach()
        onCleared()
    }

    override fun onDestroy() {
        super.onDestroy()
        Analytics.getInstance().reset()
    }


    fun getDeleteBtnClicks(): PublishSubject<Any> {
        return deleteBtnClicks
    }

    fun getEditBtnClicks(): PublishSubject<Any> {
        return editBtnClicks
    }

    /**
     * The view must emit a bundle here before edit or delete clicks have any effect.
     */
    fun getBundleSubject(): ValueSubject<Bundle> {
        return bundleSubject
    }

    fun getEditArgsLiveData(): SingleTriggerLiveData<Triple<FavoriteGeocode, Int, Boolean>> {
        return editArgsLiveData
    }

    fun getTextsLiveData(): SingleTriggerLiveData<FavouritesSubMenuTexts> {
        return textsLiveData
    }

    fun getActionLiveData(): SingleTriggerLiveData<Any> {
        return actionLiveData
    }

    companion object
}

/*
 * Drives the options menu for a saved favourite address: onPause wires Rx pipelines that fill the
 * menu texts from order media, delete the selected favourite and open the edit screen. Clicks
 * arrive through the two PublishSubjects fed by menuActions. Both actions read the favourite last
 * pushed into selectedFavourite, so a click before any selection emits nothing. A delete first
 * goes to favouriteRepository, then the trimmed favourites list is pushed back to
 * userManagementRepository. A finished delete or edit sets dismissRequest to close the menu, and
 * every subscription is registered with addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.FavouriteFlowType
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts

import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import unnamed.AnalyticsEventTracker
import unnamed.CombineHelper
import unnamed.FavouritesManager
import unnamed.FavouritesMenuDialogState
import unnamed.FavouritesResult
import unnamed.GettFlow
import io.reactivex.rxjava3.subjects.BehaviorSubject as LatestValueSubject
import unnamed.Logger
import unnamed.UserSessionManager2.UserManagementInput
import unnamed.UserSessionManager

class FavouritesSubMenuViewModel(
    private val favouriteRepository: FavouritesManager,
    private val userManagementRepository: UserSessionManager,
    gettFlow: GettFlow,
) : BaseCustomViewModel() {

    val flowData = gettFlow.orderParams.searchDrawer
    val mediaFlow = gettFlow.actionProcessor
    private val stateHolder = gettFlow.orderStateInteractor

    /**
     * The lambdas read editClicks and deleteClicks only when invoked, so the subjects declared
     * below are initialised by the time a button calls them.
     */
    val menuActions = FavouritesMenuDialogState(
        onEditAction = { editClicks.onNext(Unit) },
        onDeletedAction = { deleteClicks.onNext(Unit) }
    )
    val editClicks = PublishSubject.create<Any>()
    val deleteClicks = PublishSubject.create<Any>()
    /**
     * Keeps only the latest selection; withLatestFrom in both pipelines drops clicks until this
     * subject has emitted a value.
     */
    val selectedFavourite = LatestValueSubject.create<FavouritesMenuParams>()

    override fun onPause() {
        super.onPause()

        Logger.log("onCreate")

        AnalyticsEventTracker.getInstance().trackFavoritesOptionsMenuAppears()

        val deleteFlow = deleteClicks.throttleOnClick().doOnNext {
            Logger.log("deleteBtnClicked")
            AnalyticsEventTracker.getInstance().trackFavoritesMenuClicked("delete")
        }.withLatestFrom(selectedFavourite)
            .map { it.second }
            .filter { it.favoriteItem?.externalId?.toString() != null }
            .map {
                it.favoriteItem as FavoriteGeocode
            }
            .switchMap { favouriteItem ->
                favouriteRepository.deleteFavouriteAsync(
                    ApplicationSettings.getInstance().userPhone,
                    favouriteItem.externalId.toString()
                ).defaultIfEmpty(favouriteItem).map {
                    favouriteItem
                }
            }.shareInScope()

        mediaFlow.observeOrderMedia()
            .subscribe {
                Logger.log("uiData")
                menuActions.cancelBtnText.value = NativeText.Simple(it.favorites.optionsMenu.cancelText)
                menuActions.editText.value = NativeText.Simple(it.favorites.optionsMenu.editText)
                menuActions.deletedText.value = NativeText.Simple(it.favorites.optionsMenu.deleteText)
            }.also { addDisposable(it) }

        deleteFlow.doOnNext {
            stateHolder.triggerLocationsApi()
        }
            .withLatestFrom(userManagementRepository.userManagementStream())
            .filter { it.second is FavouritesResult.Success }
            .map {
                ((it.second as FavouritesResult.Success).favourites).run {
                    // removeFavorite is called on the Success favourites object, and run returns
                    // that same object, which becomes the UpdateUserFavourites payload.
                    this.removeFavorite(it.first)
                    this
                }
            }.doOnNext {
                Logger.log("onDeleteFavouriteFromUi")
                userManagementRepository.onUserManagementInput(
                    UserManagementInput.UpdateUserFavourites(it)
                )
            }.subscribe {
                menuActions.dismissRequest.value = Unit
            }.also { addDisposable(it) }

        editClicks.throttleOnClick().withLatestFrom(
            CombineHelper.combine(
                flowData.getDistinctSearchFocus(),
                selectedFavourite,
                mediaFlow.observeOrderMedia()
            )
        ).map {
            // Keeps only the combined value, whose first element is the search focus, second the
            // selected params and third the media.
            it.second
        }.filter {
            it.second.favoriteItem != null
        }.map {
            // Reorders into favourite, focus, media so the destination below reads it.first,
            // it.second and it.third in that order.
            Triple(
                it.second.favoriteItem as FavoriteGeocode,
                it.first,
                it.third
            )
        }.doOnNext {
            Logger.log("editBtnClicked")
            AnalyticsEventTracker.getInstance().trackFavoritesMenuClicked("edit")
            composeState.openActivity(
                ScreenDestination.FavouritesScreen(
                    SearchAddressModes.Favourites(
                        address = GettAddressData.Data(
                            GettAddress.fromFavoriteGeocode(
                                it.first
                            )
                        ),
                        searchAddressTexts = SearchAddressTexts.createFromCategoryMedia(it.third),
                        focus = it.second,
                        favouriteFlowType = FavouriteFlowType.fromFavoriteGeocode(it.first)
                    )
                )
            )
        }.subscribe {
            menuActions.dismissRequest.value = Unit
        }.also { addDisposable(it) }
    }

    /**
     * A null favoriteItem is allowed here, but both the delete and edit pipelines filter it out
     * before acting.
     */
    data class FavouritesMenuParams(
        val favoriteItem: FavoriteGeocode?
    )
}

/*
 * Drives the home-screen category selector with RxJava streams that are all wired in onStart, so
 * onStart must run before anything is pushed into the PublishSubjects; earlier items are lost. A
 * tap on categorySubject is paired with the store's current selection and dropped if it matches.
 * Otherwise it goes to categorySelectedSubject, which sends a CategoryUpdated trigger to the order
 * data store and, when switching away from a real category, a disable-screen request. That request
 * starts loading, then 600 ms later may open the pickup drawer and stops loading. A separate
 * stream from flow states and home-screen mode decides whether the selector shows, and deep-link
 * streams open address drawers.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.CategorySelection as Category
import unnamed.CategoryData
import unnamed.CategoryData.CategoryItemData
import unnamed.CategoryMatcher
import unnamed.isPickupRequired
import unnamed.setCategoryIndex
import unnamed.CategoryPreferences
import unnamed.CategoriesSelectorState
import unnamed.GettFlow
import unnamed.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as MainSchedulers
import unnamed.MapEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables as RxObservables
import io.reactivex.rxjava3.schedulers.Schedulers as RxSchedulers
import unnamed.TransportState as TransportResponse
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.subjects.BehaviorSubject as ValueSubject

class CategoriesSelectorViewModel(
    private val gettFlow: GettFlow,
    private val mapNotifier: MapEvents,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

  /**
   * Short aliases for parts of gettFlow, read once when the view model is built.
   */
  private val drawerController = gettFlow.orderParams.searchDrawer
  private val orderDataStore = gettFlow.rideStateInteractor
  private val categoriesStore = gettFlow.orderStateInteractor
  private val orderFlow = gettFlow.actionProcessor

  /**
   * Written only by the streams in onStart: selectedCategory, serviceBarVisible and showMode.
   */
  val selectorState = CategoriesSelectorState()
  private val disableScreenSubject = PublishSubject.create<DisableScreenParams>()
  /**
   * Each emission restarts the outer combineLatest in categoriesUiMode, re-running its switchMap
   * with the latest states.
   */
  private val refreshSubject = PublishSubject.create<Unit>()
  /**
   * Input for tapped categories, consumed by the first stream in onStart.
   */
  val categorySubject = PublishSubject.create<Category>()
  private val categorySelectedSubject = PublishSubject.create<CategorySelectedParams>()
  /**
   * Starts at 0, so setCategoryIndex(0) reaches the drawer as soon as onStart subscribes.
   */
  val selectedIndexSubject = ValueSubject.createDefault(0)

  /**
   * ConnectLifeCycle() runs onStart once when the selector enters composition, so the streams are
   * set up here.
   */
  override fun onStart() {
    super.onStart()

    // A tap passes only after getSelectedCategoryFlow has emitted once, because withLatestFrom
    // drops earlier items. If the current value is no CategoryItemData, the safe cast yields null
    // and every tap passes. Example: current id 3 and tap on id 3 is dropped, while a tap on id 5
    // goes on.
    categorySubject.withLatestFrom(orderDataStore.getSelectedCategoryFlow())
        .filter { (category, currentCategory) -> category.id != (currentCategory as? CategoryItemData)?.category?.id }
        .subscribe { (category, currentCategory) ->
          Logger.log("onCategorySelected calculating CategorySelectedWithCurrent ${category.name}")
          categorySelectedSubject.onNext(CategorySelectedParams(category, currentCategory))
        }.addTo()

    // categorySelectedSubject has two subscribers, here and the stream below, each with its own
    // throttleOnClick, so both see the same selections.
    categorySelectedSubject.throttleOnClick().subscribe { categoryParams ->
      Logger.log("onCategorySelected $categoryParams")
      orderDataStore.onSelectedCategoryTrigger(OrderDataInteractor.OrderTrigger.CategoryUpdated(categoryParams.newCategory))
    }.addTo()

    // Only disable requests pass. After the 600 ms delay, the drawer's expanded state is read;
    // startWithItem(false) gives withLatestFrom a value even if the drawer has not emitted yet.
    disableScreenSubject.filter { it.isDisable }
        .delay(600, TimeUnit.MILLISECONDS)
        .subscribeOn(RxSchedulers.io()).observeOn(MainSchedulers.mainThread())
        .withLatestFrom(drawerController.drawerUiModeSubject.map { it.isExpanded() }.startWithItem(false))
        .subscribe { (disableScreenParams, pickupDrawerFlag) ->
          Logger.log("disableScreen")
          // Example: DisableScreenParams(true, true) with a collapsed drawer opens the pickup
          // editor. With the drawer expanded, only stopLoading runs.
          if (disableScreenParams.isDisable && disableScreenParams.openPickupDrawer && !pickupDrawerFlag) {
            Logger.log("disableScreen openDrawer")
            drawerController.openDrawer(Actions.PICKUP_ADDRESS_EDIT)
          }
          stopLoading()
        }.addTo()

    // Reacts at once, so a disable request shows loading immediately and the delayed stream above
    // clears it 600 ms later.
    disableScreenSubject.subscribeOn(RxSchedulers.io()).observeOn(MainSchedulers.mainThread())
        .subscribe {
          if (it.isDisable) startLoading() else stopLoading()
        }.addTo()

    // Only a switch away from a CategoryItemData disables the screen. The new category's
    // isPickupRequired becomes openPickupDrawer, so a pickup-required switch may also open the
    // pickup drawer.
    categorySelectedSubject.throttleOnClick()
        .filter { it.currentCategory is CategoryItemData }
        .map { it.newCategory.isPickupRequired }
        .doOnNext {
          // The map nudge of a category switch (allowed, animated by -0.6 after 300 ms): the map
          // view model sets its padding from the drawers itself and takes no such request, so the
          // switch is only logged here.
          Logger.log("categorySwitch map shift -0.6 300ms")
        }.subscribe { isDelivery ->
          disableScreenSubject.onNext(DisableScreenParams(true, isDelivery))//disable view after clicked on new category
        }.addTo()

    // Every selected item category is saved to preferences. Only delivery or pickup-required ones
    // overwrite selectorState.selectedCategory, so other selections leave its previous value.
    orderDataStore.getSelectedCategoryFlow()
        .filter { it is CategoryItemData }
        .map { it as CategoryItemData }
        .subscribe {
          Logger.log("selectedCategoryChanged ${it.category.name}")
          CategoryPreferences.instance().saveSelectedCategory(it.category)
          if (it.category.isDelivery() || it.category.isPickupRequired) {
            selectorState.selectedCategory.value = it.category
          }
        }.addTo()

    // shared between the view state and the delivery deep link handling
    val uiModes = categoriesUiMode()

    // serviceBarVisible is true only while the selector is shown and the service bar flag is off.
    uiModes
        .doOnNext { uiMode -> selectorState.serviceBarVisible.value = uiMode is UiMode.ShowMode && !FeatureFlags.isServiceBarEnabled }
        .subscribe { uiMode ->
          Logger.log("showView $uiMode")
          selectorState.showMode.value = uiMode
        }.addTo()
    /**
     * if delivery deep link is shown, open the drawer to edit pickup address
     * */
    // The deep links name no delivery deep link (UserSessionManager has none), so this stream
    // stays false and the drawer is not opened for one.
    Observable.just(false)
        .distinctUntilChanged()
        .filter { isDeliveryDeepLink -> isDeliveryDeepLink && !FeatureFlags.isServiceBarEnabled }
        .switchMap {
          val categorySelectorModes = uiModes.filter { categoriesSelectorUiMode -> categoriesSelectorUiMode is UiMode.ShowMode }
          val restrictedDrawerModes = RxObservables.combineLatest(
            orderFlow.getHomeScreenUiModeFlow().filter { homeScreenUiMode -> homeScreenUiMode.isHomeScreenValidMode() },
            drawerController.drawerUiModeSubject.map { it.isExpanded() }.filter { !it }
          )
          RxObservables.combineLatest(
            gettFlow.observeStates(),
            categorySelectorModes,
            restrictedDrawerModes
          )
              .map { Quadruple(it.first, it.second, it.third.first, it.third.second) }
              .take(1)
              .filter { (gettStates, categorySelectorMode, homeScreenUiMode, pickupDrawerFlag) ->
                gettStates.isHomeScreen()
                    && categorySelectorMode is UiMode.ShowMode
                    && homeScreenUiMode.isHomeScreenValidMode()
                    && !pickupDrawerFlag
              }
              .delay(1200, TimeUnit.MILLISECONDS)
        }.subscribe {
          Logger.log("openDrawer")
          drawerController.openDrawer(Actions.PICKUP_ADDRESS_EDIT)
        }.addTo()

    /**
     * if order search deep link is shown, open the drawer to edit destination address
     * */
    userManagementRepository.orderSearchDeepLinkStream()
        .distinctUntilChanged()
        .filter { isOrderSearchDeepLink -> isOrderSearchDeepLink }
        .switchMap {
          // skip(1) ignores the first drawer mode this subscription receives, so a later peek
          // emission is needed before the combination can emit.
          val restrictedDrawerModes = RxObservables.combineLatest(
            orderFlow.getHomeScreenUiModeFlow().filter { homeScreenUiMode -> homeScreenUiMode.isHomeScreenValidMode() },
            drawerController.drawerUiModeSubject.map { it.isExpanded() }.filter { !it },
            drawerController.drawerUiModeSubject.skip(1).filter { drawerUiMode -> drawerUiMode.isPeek() }
          )
          // take(1) judges only the first full combination. If it fails the filter, nothing opens
          // until the deep-link stream turns false and then true again. switchMap drops a pending
          // 800 ms delay when that happens.
          RxObservables.combineLatest(
            gettFlow.observeStates(),
            restrictedDrawerModes
          )
              .map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
              .take(1)
              .filter { (gettStates, homeScreenUiMode, pickupFlag, drawerUiModes) ->
                gettStates.isHomeScreen()
                    && homeScreenUiMode.isHomeScreenValidMode()
                    && !pickupFlag
                    && drawerUiModes.isPeek()
              }
              .delay(800, TimeUnit.MILLISECONDS)
        }.subscribe {
          Logger.log("openDrawer")
          drawerController.openDrawer(Actions.DESTINATION_ADDRESS_EDIT)
        }.addTo()


    // distinctUntilChanged keeps a repeated index from being sent to the drawer again.
    selectedIndexSubject.distinctUntilChanged().subscribe {
      drawerController.setCategoryIndex(it)
    }.addTo()
  }

  /**
   * After the base cleanup, refreshSubject is pinged, which re-runs categoriesUiMode if its
   * subscription is still live.
   */
  override fun onCleared() {
    super.onCleared()
    refreshSubject.onNext(Unit)
  }

  /**
   * startWithItem lets the outer combineLatest emit without a refresh. Each change of refresh,
   * flow state or home mode switches to a fresh inner stream. In the valid branch, take(1) keeps
   * only the first Loaded response with a selection, so later response changes show up only after
   * another outer emission.
   */
  private fun categoriesUiMode() =
      RxObservables.combineLatest(refreshSubject.startWithItem(Unit), gettFlow.observeStates(), orderFlow.getHomeScreenUiModeFlow())
          .switchMap { (_, gettStates, homeScreenUiMode) ->
            val isValid = homeScreenUiMode.isHomeScreenValidMode() && gettStates.canShowCategories()
            // Example: a Loaded response with categoriesCount 3 whose match has id 7 gives
            // ShowMode(7, categories, animateCategories()). A count of 1, or no match from
            // findSelected, gives GoneMode.
            when (isValid) {
              true -> RxObservables.combineLatest(
                categoriesStore.getResponseFlow(),
                orderDataStore.getSelectedCategoryFlow(),
                // This tree's home has no switch that turns the selector off: it shows whenever
                // the response lists more than one category.
                Observable.just(true)
              )
                  .filter { (transportResponse, _, flag) -> transportResponse is TransportResponse.Loaded && flag }
                  .map { (transportResponse, currentCategory, _) -> (transportResponse as TransportResponse.Loaded) to currentCategory }
                  .map { (transportData, currentCategory) ->
                    val resolve = CategoryMatcher.findSelected(transportData.transportCategoriesResponse.categories, currentCategory)
                    resolve?.let {
                      if (transportData.transportCategoriesResponse.categoriesCount > 1) {
                        UiMode.ShowMode(
                          resolve.id, transportData.transportCategoriesResponse.categories, gettStates.animateCategories()
                        )
                      } else {
                        UiMode.GoneMode
                      }
                    } ?: UiMode.GoneMode
                  }
                  .take(1)
              false -> Observable.just<UiMode>(UiMode.GoneMode)
            }
          }
          .distinctUntilChanged { old, new -> old.isSameKind(new) }
          .shareInScope()

  /**
   * Shown or hidden state of the selector. equals compares full values, while the
   * distinctUntilChanged above uses the looser isSameKind.
   */
  sealed class UiMode {
    object GoneMode : UiMode() {
      override fun toString() = "Gone"

      override fun equals(other: Any?): Boolean = other is GoneMode

      /**
       * A constant, which matches equals because every GoneMode is equal.
       */
      override fun hashCode(): Int = 114850980
    }

    class ShowMode(
      val selectedCategoryId: Int, val categories: List<Category>, val isAnimate: Boolean
    ) : UiMode() {

      override fun toString() = "Show(selectedCategoryId=$selectedCategoryId, categories=$categories, isAnimate=$isAnimate)"

      /**
       * Equal only when id, category list and isAnimate all match.
       */
      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowMode) return false
        if (selectedCategoryId != other.selectedCategoryId) return false
        if (categories != other.categories) return false
        return isAnimate == other.isAnimate
      }

      override fun hashCode(): Int {
        var result = selectedCategoryId.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + isAnimate.hashCode()
        return result
      }
    }

    // Compares ShowModes by selected id and list size only. A same-size list with other
    // categories, or a changed isAnimate, counts as the same and is not emitted.
    fun isSameKind(compare: UiMode): Boolean = when (this) {
      is GoneMode -> compare is GoneMode
      is ShowMode -> {
        compare is ShowMode && selectedCategoryId == compare.selectedCategoryId && categories.size == compare.categories.size
      }
    }
  }

  /**
   * A screen-disable request. openPickupDrawer is used only when isDisable is true.
   */
  class DisableScreenParams(
    val isDisable: Boolean, val openPickupDrawer: Boolean
  ) {
    override fun toString() = "DisableScreenParams(isDisable=$isDisable, openPickupDrawer=$openPickupDrawer)"
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DisableScreenParams) return false
      if (isDisable != other.isDisable) return false
      return openPickupDrawer == other.openPickupDrawer
    }

    override fun hashCode(): Int {
      var result = isDisable.hashCode()
      result = 31 * result + openPickupDrawer.hashCode()
      return result
    }
  }

  /**
   * A tap paired with the store's selection at the time of the tap. currentCategory may be any
   * CategoryData, not only an item.
   */
  class CategorySelectedParams(
    val newCategory: Category, val currentCategory: CategoryData
  ) {
    override fun toString() = "CategorySelectedWithCurrentParams(newCategory=$newCategory, currentCategory=$currentCategory)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CategorySelectedParams) return false
      if (newCategory != other.newCategory) return false
      return currentCategory == other.currentCategory
    }

    override fun hashCode(): Int {
      var result = newCategory.hashCode()
      result = 31 * result + currentCategory.hashCode()
      return result
    }
  }
}

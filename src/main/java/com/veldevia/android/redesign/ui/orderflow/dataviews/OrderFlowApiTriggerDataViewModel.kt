/*
 * Turns reactive order-flow state into backend requests. Order screens, pickup, schedule time,
 * destination, category and division selections are combined into calls that refresh categories,
 * order data, division state, favourites and nearby drivers. onCreate registers its chains with
 * addDisposable, while onResume registers the favourites and polling chains with
 * addResumeDisposable. Most steps are companion or private helpers that take the view model as a
 * parameter and act on its repositories. Confirmation polling results are pushed into
 * nearbyDriversSubject, which the confirmation analytics chain built in onCreate reads.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.AnalyticsUtils
import unnamed.AppProfileRepository
import unnamed.TransportState as CategoriesState
import unnamed.CategoryData as CategoryChange
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.CarClassSelection as DivisionData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor.DivisionEvent
import com.veldevia.android.redesign.model.OrderState as DivisionStateData
import unnamed.FavouritesResult
import unnamed.UserSessionManager2
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import kotlin.Unit as KotlinUnit
import unnamed.LocationParams as LocationData
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.DynamicMarkerSettings
import unnamed.DriverSearchResult as NearbyDriversData
import unnamed.NearbyResult as NearbyDriversState
import unnamed.RideAnalytics
import io.reactivex.rxjava3.core.Observable
import unnamed.ObservableUtils
import io.reactivex.rxjava3.kotlin.Observables
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowAction
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.GeocodeData
import unnamed.UserManagementRepository

/**
 * Collaborators are public properties so that the companion helpers, which receive the view model
 * as an argument, can reach them.
 */
class OrderFlowApiTriggerDataViewModel
(
  val orderFlowNavigator: OrderFlowNavigator,
  val orderFlowUserState: OrderFlowUserState,
  val orderFlowDataState: OrderFlowDataState,
  val userManagementRepository: UserManagementRepository,
  val appProfileRepository: AppProfileRepository,
  val orderDataInteractor: OrderDataInteractor,
  val orderFlowInteractor: OrderFlowInteractor,
  val mapNotifier: MapNotifier,
  val orderRepository: OrderRepository
) : BaseCustomViewModel()
{
  // Stateless steps for the stream chains; any step that needs a repository or the subject takes
  // the view model explicitly.
  companion object
  {
    // Passes only pairs whose newest division is Data, which is why the cast in castToDivisionData
    // after it holds.
    private fun isDivisionDataPresent(pair: Pair<DivisionStateData, DivisionStateData?>): Boolean
    {
      val (currentDivision, _) = pair
      return currentDivision is DivisionStateData.Data
    }

    private fun castToDivisionData(pair: Pair<DivisionStateData, DivisionStateData?>) : Pair<DivisionStateData.Data, DivisionStateData?>
    {
      val (currentDivision, previousDivision) = pair
      return Pair(currentDivision as DivisionStateData.Data, previousDivision)
    }

    // A change means there is no earlier Data division, or its car class id differs: ids 7 then 7
    // give false, 7 then 9 give true, and Empty then 7 gives true.
    private fun isDivisionChanged(pair: Pair<DivisionStateData.Data, DivisionStateData?>) : Boolean
    {
      val (currentDivision, previousDivision) = pair
      val previousDivisionId = when (previousDivision)
      {
        null, is DivisionStateData.Empty -> null
        is DivisionStateData.Data -> previousDivision.selectedClass.carClass.id
      }
      return previousDivisionId == null ||
          previousDivisionId != currentDivision.selectedClass.carClass.id
    }

    private fun logSelectedDivisionChanged(pair: Pair<DivisionStateData.Data, DivisionStateData?>)
    {
      Logger.debug("getSelectedDivisionWhenChanged - changed")
    }

    private fun extractDivisionData(pair: Pair<DivisionStateData.Data, DivisionStateData?>) : DivisionData
    {
      return pair.first.selectedClass
    }

    // Together with the cast below, this drops failed or other nearby results instead of turning
    // them into stream errors.
    private fun isNearbyDriversSuccess(it: NearbyDriversState) : Boolean
    {
      return it is NearbyDriversState.NearbySuccess
    }

    private fun castNearbyDriversSuccess(it: NearbyDriversState) : NearbyDriversState.NearbySuccess
    {
      return it as NearbyDriversState.NearbySuccess
    }

    // Stamps the division's selected-icon URL onto the result, publishes result, division and
    // pickup on nearbyDriversSubject for the confirmation analytics chain, and then returns the
    // same result for the map.
    private fun applyDivisionAndPublish(
      division: CarClass,
      viewModel: OrderFlowApiTriggerDataViewModel,
      latlng: LatLng,
      it: NearbyDriversState.NearbySuccess
    ) : NearbyDriversData
    {
      val up = it.result
      up.markerIconUrl = division.carIconUrlSelected
      viewModel.nearbyDriversSubject.onNext(Triple(up, division, latlng))
      return up
    }

    private fun isHomeScreen(it: OrderStates): Boolean
    {
      return it.isHomeScreen()
    }

    // Flattens user and UI state into one tuple and drops HiFive's fifth value, the payment hash;
    // that Int only makes userState emit again when the payment data changes.
    private fun toHomeScreenSeven(
      pair: Pair<HiFive<OrderFlowAction, Boolean, Boolean, Boolean, Int>, Triple<OrderEnums.HomeScreenUiMode, UserSettings, Boolean>>
    ) : Seven<OrderFlowAction, Boolean, Boolean, Boolean, OrderEnums.HomeScreenUiMode, UserSettings, Boolean>
    {
      val hiFive = pair.first
      val triple = pair.second
      return Seven(
        hiFive.first,
        hiFive.second,
        hiFive.third,
        hiFive.fourth,
        triple.first,
        triple.second,
        triple.third
      )
    }

    // Division updates are suppressed only in HOME_SCREEN_BLOCKED; every other mode passes.
    private fun isHomeScreenNotBlocked(
      seven: Seven<OrderFlowAction, Boolean, Boolean, Boolean, OrderEnums.HomeScreenUiMode, UserSettings, Boolean>
    ): Boolean
    {
      val (_, _, _, _, homeScreenUiMode) = seven
      return homeScreenUiMode != OrderEnums.HomeScreenUiMode.HOME_SCREEN_BLOCKED
    }

    // Sends a DivisionEvent.Update built from the flattened state plus the credit card manager,
    // which is fetched at the moment of the call.
    private fun onDivisionStateUpdate(
      viewModel: OrderFlowApiTriggerDataViewModel,
      seven: Seven<OrderFlowAction, Boolean, Boolean, Boolean, OrderEnums.HomeScreenUiMode, UserSettings, Boolean>
    )
    {
      val (action, concurIsOn, isShowBusinessPromoDot, doesPrivateModeUnavailable, _, userSetting, isHomeScreen) = seven
      Logger.debug("update onDivisionStateTrigger")
      // The last flag is true only when business is enabled and private mode is unavailable; with
      // business off it is false whatever the other value is.
      viewModel.orderDataInteractor.onDivisionStateTrigger(
        DivisionEvent.Update(
          action,
          viewModel.userManagementRepository.getCreditCardManager(),
          concurIsOn,
          isShowBusinessPromoDot,
          isHomeScreen,
          userSetting.isBusinessEnabled() && doesPrivateModeUnavailable
        )
      )
    }

    // Keeps only resolved pickups, so castPickupData after it does not fail.
    private fun isPickupData(pickup: GeocodeData): Boolean
    {
      return pickup is GeocodeData.Data
    }

    // A success is ignored; only failures are logged.
    private fun onOrderCancellationSent(o: Any?) {}

    private fun castPickupData(pickup: GeocodeData): GeocodeData.Data
    {
      return pickup as GeocodeData.Data
    }

    private fun onOrderCancellationFailed(e: Throwable)
    {
      Logger.error(e, "sendOrderCancellationReasonAsync api failed")
    }

    // Comparator for distinctUntilChanged: a destination that isSame reports as equal to the
    // previous one does not trigger another order-data request.
    private fun isSameDestination(oldDestination: DestinationData, newDestination: DestinationData)
        : Boolean
    {
      return oldDestination.isSame(newDestination)
    }

    private fun isPickupDataState(pickup: GeocodeData): Boolean
    {
      return pickup is GeocodeData.Data
    }

    private fun castPickupDataState(pickup: GeocodeData): GeocodeData.Data
    {
      return pickup as GeocodeData.Data
    }

    // Used when destination triggers are off: an Empty destination is added so that both branches
    // produce the same triple type.
    private fun toScheduleTriple(pair: Pair<Long, GeocodeData.Data>) : Triple<Long, GeocodeData.Data, DestinationData>
    {
      val (scheduleAt, pickupData) = pair
      return Triple(scheduleAt, pickupData, DestinationData.Empty)
    }

    // Only the pickup's user GPS point is sent. With destination triggers on, a destination change
    // therefore re-sends the same pickup request.
    private fun onScheduleAtOrPickupChanged(
      viewModel: OrderFlowApiTriggerDataViewModel,
      triple: Triple<Long, GeocodeData.Data, DestinationData>
    )
    {
      val scheduleAt = triple.first
      val pickupData = triple.second
      Logger.debug("new ScheduleAt or pickup")
      // The order keeps its own schedule time (scheduleAt); this request carries only the place.
      viewModel.orderDataInteractor.requestOrderData(
        OrderDataInteractor.DataRequest(
          LocationData.Coordinates(pickupData.geocode.userGpsLatLng),
          0L,
          false
        )
      )
    }

    // Category changes wait until the pickup is resolved; buildCategoryTriple relies on this
    // filter for its cast.
    private fun isPickupDataPresent(p: Pair<CategoryChange, GeocodeData>): Boolean
    {
      return p.second is GeocodeData.Data
    }

    private fun castToTriple(
      pair: Pair<Triple<Long, GeocodeData.Data, DestinationData>, OrderEnums.HomeScreenUiMode>
    ): Triple<Long, GeocodeData.Data, DestinationData>
    {
      return pair.first
    }

    // Applies the same HOME_SCREEN_BLOCKED gate to the schedule and pickup request.
    private fun isUiModeNotBlocked(
      pair: Pair<Triple<Long, GeocodeData.Data, DestinationData>, OrderEnums.HomeScreenUiMode>
    ): Boolean
    {
      return pair.second != OrderEnums.HomeScreenUiMode.HOME_SCREEN_BLOCKED
    }

    // Unpacks ((category, pickup), scheduleAt); the pickup cast holds because isPickupDataPresent
    // ran before the outer combine.
    private fun buildCategoryTriple(pair: Pair<Pair<CategoryChange, GeocodeData>, Long>)
        : Triple<CategoryChange, GeocodeData.Data, Long>
    {
      val categoryChange = pair.first.first
      val pickupData = pair.first.second as GeocodeData.Data
      val scheduleAt = pair.second
      return Triple(categoryChange, pickupData, scheduleAt)
    }

    // First resets the order-flow action, then swaps the dynamic marker icon, then requests order
    // data with the last flag true, where the schedule and pickup path passes false.
    private fun onCategoryChanged(
      viewModel: OrderFlowApiTriggerDataViewModel,
      triple: Triple<CategoryChange, GeocodeData.Data, Long>
    )
    {
      val (categoryChange, pickupData, scheduleAt) = triple
      Logger.debug("isCategoryChanged")
      viewModel.orderFlowDataState.setOrderFlowAction(OrderFlowAction.Reset)
      /**Update Map selection*/
      if  (categoryChange is CategoryChange.CategoryItemData)
        // Only item categories carry booking media; a null or empty icon URL leaves the markers as
        // they are.
        categoryChange.bookingState.getMedia().getIconUrl()?.takeIf { it.isNotEmpty() }?.let {
          viewModel.mapNotifier.onMapDynamicMarkers(MarkerCommand.ChangeIcon(it))
        }
      viewModel.orderDataInteractor.requestOrderData(
        OrderDataInteractor.DataRequest(
          LocationData.Coordinates(pickupData.geocode.userGpsLatLng),
          0L,
          true
        )
      )
    }

    // Receives the completion signal from buildNearbyDriversStream and ignores its Unit value; the
    // categories API is triggered through gettFlow's order state interactor.
    private fun refreshOrderData(viewModel: OrderFlowApiTriggerDataViewModel, y: KotlinUnit)
    {
      viewModel.orderFlowInteractor.gettFlow.orderStateInteractor.triggerCategoriesApi()
    }

    // A confirmation screen is recognised by having a confirmation sub-state.
    private fun isDivisionDataState(orderState: OrderStates): Boolean
    {
      return orderState.hasConfirmationSubState()
    }

    // Waits only for the next publication: a PublishSubject does not replay values sent before
    // this subscription, and take(1) completes after one value.
    private fun withOrderState(
      viewModel: OrderFlowApiTriggerDataViewModel,
      orderState: OrderStates
    ): Observable<Pair<OrderStates, Triple<NearbyDriversData, CarClass, LatLng>>>
    {
      return viewModel.nearbyDriversSubject.take(1).map { orderState to it }
    }

    // The nearby-drivers trigger value in the second slot is ignored; the stored result, pickup
    // and division radius go to updateMapDrivers.
    private fun forwardDivisionToMap(
      viewModel: OrderFlowApiTriggerDataViewModel,
      pair: Pair<Pair<OrderStates, Triple<NearbyDriversData, CarClass, LatLng>>, *>
    )
    {
      val triple = pair.first.second
      val (nearbyDrivers, division, pickupLatLng) = triple
      viewModel.updateMapDrivers(nearbyDrivers, pickupLatLng, division.maxWaveLengthInMeters)
    }
  }

  // Links the confirmation polling in onResume to the analytics chain in onCreate; each value
  // carries the result, the selected division and the pickup coordinates.
  private val nearbyDriversSubject = PublishSubject.create<Triple<NearbyDriversData, CarClass, LatLng>>()
  // Set after the first home-screen result is tracked, so that analytics event fires at most once
  // per view model.
  private var statsSent = false

  /**Lifecycle*/

  override fun onCreate()
  {
    super.onCreate()

    // On home or confirmation screens, triggers the categories API once categories are Empty;
    // switchMap drops the previous screen's wait whenever the order state changes.
    orderFlowNavigator.getOrderStates()
     .switchMap { buildNearbyDriversStream(this, it) }
     .subscribe { refreshOrderData(this, it) }
     .also { addDisposable(it) }

    // The UI half of the division update: home-screen mode, user settings, and whether the current
    // order state is the home screen.
    val uiState = Observables
      .combineLatest(
        orderFlowInteractor.getHomeScreenUiMode(),
        userManagementRepository.getUserSettings(),
        orderFlowNavigator.getOrderStates().map { isHomeScreen(it) }
      )

    // combineLatest emits only after all five sources have emitted once; the 100 ms debounce then
    // collapses a burst of changes into one emission of the latest values.
    val userState = Observable
      .combineLatest(
        orderFlowDataState.getOrderFlowAction(),
        appProfileRepository.getConcurIsOn().distinctUntilChanged(),
        appProfileRepository.getShowBusinessPromoDot().distinctUntilChanged(),
        orderFlowInteractor.doesPrivateModeUnavailable().distinctUntilChanged(),
        // The payment data's key (cards and defaults, as the order state manager compares them), as an Int.
        userManagementRepository.paymentStream().map { (it.creditCards to it.creditCardsDefaults).hashCode() }.distinctUntilChanged(),
        HiFiveCombiner<OrderFlowAction, Boolean, Boolean, Boolean, Int, HiFive<OrderFlowAction, Boolean, Boolean, Boolean, Int>>()
      )
      .debounce(100, TimeUnit.MILLISECONDS)


    // Each combined value becomes one DivisionEvent.Update unless the home screen is blocked.
    ObservableUtils.combine(
      userState,
      uiState)
      .map { toHomeScreenSeven(it) }
      .filter { isHomeScreenNotBlocked(it) }
      .subscribe { onDivisionStateUpdate(this, it) }
      .also { addDisposable(it) }


    // The feature flag is read when this chain is built; the branch chosen here stays wired for
    // these subscriptions.
    val pickupOrDestinationDataObservable =
      if (FeatureFlags.isDestinationTriggersAvailableDivisions())
        // The time, each resolved pickup, and each destination that isSame reports as different
        // all re-trigger the triple.
        Observables.combineLatest(
          orderFlowUserState.getScheduledAt(), //Time
          orderFlowUserState.getPickupData().filter { isPickupData(it) }.map { castPickupData(it) }, //Pickup
          orderFlowUserState.getDestinationData().distinctUntilChanged { old, new -> isSameDestination(old, new) } //Destination
        )
      else
        Observables.combineLatest(
          orderFlowUserState.getScheduledAt(), //Time
          orderFlowUserState.getPickupData().filter { isPickupDataState(it) }.map { castPickupDataState(it) } //Pickup
        )
          .map { toScheduleTriple(it) }

    // Pairs the place and time triple with the home-screen mode; pairs in HOME_SCREEN_BLOCKED mode
    // are dropped before the request.
    ObservableUtils.combine(
      pickupOrDestinationDataObservable,
      orderFlowInteractor.getHomeScreenUiMode()
    )
    .filter { isUiModeNotBlocked(it) }
    .map { castToTriple(it) }
    .subscribe { onScheduleAtOrPickupChanged(this, it) }
    .also { addDisposable(it) }

    // A category change is used only with a resolved pickup and is then paired with the scheduled
    // time; no HOME_SCREEN_BLOCKED gate applies on this path.
    ObservableUtils.combine(
      ObservableUtils.combine(
        orderFlowInteractor.isCategoryChanged(),
        orderFlowUserState.getPickupData())
        .filter { isPickupDataPresent(it) },
      orderFlowUserState.getScheduledAt())
    .map { buildCategoryTriple(it) }
    .subscribe { onCategoryChanged(this, it) }
    .also { addDisposable(it) }


    // For each confirmation order state, waits for the next result that the confirmation polling
    // publishes.
    val confirmationNearbyDrivers = orderFlowInteractor.getCurrentOrderStates()
      .filter { isDivisionDataState(it) }
      .switchMap { withOrderState(this, it) }

    // Pairs that result with the nearby-drivers trigger and records confirmation analytics; the
    // confirmation markers are drawn by onConfirmationNearbyDriversResult instead.
    ObservableUtils.combine(
      confirmationNearbyDrivers,
      orderFlowInteractor.getNearbyDriversTrigger()
    )
      .subscribe { forwardDivisionToMap(this, it) }
      .also { addDisposable(it) }

  }

  override fun onResume()
  {
    super.onResume()

    // On each home-screen state, asks for favourites again if the session's favourites result is
    // already a success.
    orderFlowNavigator.getOrderStates()
      .filter { isHomeScreenMode(it) }
      .switchMap { buildFavouritesTriggerStream(this, it) }
      .subscribe { refreshUserFavourites(this, it) }
      .also { addResumeDisposable(it) }

    // Home polling inputs: order state, transportation categories and the distinct user location.
    val homeScreenData = Observables
      .combineLatest(
        orderFlowNavigator.getOrderStates(), //UI State
        orderFlowDataState.getTransportationCategories(), //CategoryData
        orderFlowInteractor.getUserLocationLatLngWithDistinct() //User location
        )

    // switchMap cancels the previous 5-second polling and any request in flight when an input
    // changes, so moving the location restarts polling at the new point at once.
    ObservableUtils.combine(
      homeScreenData,
      userManagementRepository.getUserSettings()
    )
      .map { toHomeScreenQuadruple(it) }
      .switchMap { buildHomeScreenRefreshStream(this, it) }
      .subscribe { onHomeNearbyDriversResult(this, it) }
      .also { addResumeDisposable(it) }

    // While the state is a confirmation peek, polls nearby drivers for the selected division; a
    // false value switches to an empty stream, which stops polling.
    orderFlowNavigator.getOrderStates()
      .map { isConfirmationPeek(it) }
      .switchMap { buildConfirmationPeekStream(this, it) }
      .subscribe { onConfirmationNearbyDriversResult(this, it) }
      .also { addResumeDisposable(it) }
  }

  // The request is subscribed here, and the returned Observable emits a placeholder at once,
  // whether or not the call later succeeds.
  @SuppressLint("CheckResult")
  fun sendOrderCancellationReason(userPhone: String, orderId: Long, reasonId: Int): Observable<Any>
  {
    // retry(3) resubscribes up to three times after errors, which allows at most four attempts;
    // take(1) ends after the first response.
    orderRepository.callOrderCancellationReason(userPhone, orderId, reasonId).retry(3).take(1)
        .subscribe(
            { onOrderCancellationSent(it) },
            { onOrderCancellationFailed(it) }
        )

    return Observable.just(Any())
  }

  // Emits the car class selection each time a different division is chosen.
  fun createSelectedDivisionStream(): Observable<DivisionData>
  {
    return BuildSelectedDivisionStream()
  }

  private fun BuildSelectedDivisionStream() : Observable<DivisionData>
  {
    // scan emits the first item unchanged as (first, null) and each later one as (new, previous).
    // For A, Empty, A this gives (A,null), (Empty,A), (A,Empty), so A is emitted twice because the
    // Empty counts as a change.
    val selectedDivisionStream = orderFlowUserState.getDivisionStateData()
        .doOnNext { logSelectedDivisionReceived(it) }
        .map { pairWithNullDivision(it) }
        .scan { old, new -> mergeDivisionPairs(old, new) }
        .filter { isDivisionDataPresent(it) }
        .map { castToDivisionData(it) }
        .filter { isDivisionChanged(it) }
        .doOnNext { logSelectedDivisionChanged(it) }
        .map { extractDivisionData(it) }

    return selectedDivisionStream
  }

  // homeStates is not read; the home-screen state only decides when the check runs.
  private fun buildFavouritesTriggerStream(grid: OrderFlowApiTriggerDataViewModel, homeStates: OrderStates): Observable<FavouritesResult>
  {
    Logger.debug("UserFavourites update trigger check")

    // take(1) comes before the filter. If the current value is not Loaded, nothing is fetched and
    // nothing waits for a later load.
    // The session's favourites result (the one OrderFlowDataState.getUserFavourites reads as a list).
    return grid.userManagementRepository.userManagementStream()
      .take(1)
      .filter { isFavouritesLoaded(it) }
  }

  private fun isFavouritesLoaded(it: FavouritesResult): Boolean
  {
    return it is FavouritesResult.Success
  }

  private fun isHomeScreenMode(it: OrderStates): Boolean
  {
    return it.isHomeScreen()
  }

  // The favourites value is not read; any success leads to a RequestUserFavourites input.
  private fun refreshUserFavourites(viewModel: OrderFlowApiTriggerDataViewModel, s: FavouritesResult)
  {
    viewModel.userManagementRepository.onUserManagementInput(UserSessionManager2.UserManagementInput.RequestUserFavourites)
  }

  // Polls only when categories are Loaded, the state is the home screen and the user shows cars on
  // the main screen; otherwise it returns an empty stream, which through switchMap stops earlier
  // polling.
  private fun buildHomeScreenRefreshStream(
    grid: OrderFlowApiTriggerDataViewModel,
    homeScreenData: Quadruple<OrderStates, CategoriesState, LatLng, UserSettings>
  ): Observable<Pair<NearbyDriversData, LatLng>>
  {
    val (homeStates, categories, latlng, userSettings) = homeScreenData

    return if (categories is CategoriesState.Loaded)
      if (homeStates.isHomeScreen() && userSettings.isDisplayCarsOnMainScreen())
        // interval(0, 5 s) fires at once and then every five seconds; the inner switchMap drops a
        // request still pending when the next tick arrives.
        Observable.interval(0, 5, TimeUnit.SECONDS)
          .switchMap { refreshHomeNearbyDrivers(grid, latlng, categories, it) }
      else
        Observable.empty()
    else
      Observable.empty()
  }

  // Sends the home analytics event only for the first result, then updates the map markers with
  // the icon URL that toNearbyDriversUpdate set.
  private fun onHomeNearbyDriversResult(
    viewModel: OrderFlowApiTriggerDataViewModel,
    pair: Pair<NearbyDriversData, LatLng>
  )
  {
    val (nearbyDrivers, pickupLatLng) = pair
    //Analytics
    if (!viewModel.statsSent)
    {
      viewModel.statsSent = true
      Analytics.getInstance().trackHomeScreenNearbyDrivers(
        nearbyDrivers.drivers.size,
        RideAnalytics.distanceToNearestRoute(nearbyDrivers.drivers, pickupLatLng))
    }
    //Update Map views
    viewModel.mapNotifier.onMapDynamicMarkers(MarkerCommand.Update(DynamicMarkerSettings(nearbyDrivers.toMarkers(nearbyDrivers.markerIconUrl), true, true)))
    Logger.debug("Home Screen - refreshNearbyDrivers - ended")
  }

  // For a peek, each new division clears the markers and restarts polling for that division;
  // switchMap abandons polling of the previous one.
  private fun buildConfirmationPeekStream(
    grid: OrderFlowApiTriggerDataViewModel,
    isConfirmationPeekSubState: Boolean
  ): Observable<NearbyDriversData>
  {
    return when (isConfirmationPeekSubState)
    {
      true -> grid.createSelectedDivisionStream()
        .map { extractCarDivision(it) }
        .doOnNext { clearMapSelection(grid, it) }
        .switchMap { buildConfirmationRefreshStream(grid, it) }
      false -> Observable.empty()
    }
  }

  private fun clearMapSelection(viewModel: OrderFlowApiTriggerDataViewModel, division: CarClass)
  {
    viewModel.mapNotifier.onMapDynamicMarkers(MarkerCommand.Clear)
  }

  // Pairs a 5-second timer with the pickup. Each pair with a resolved pickup requests up to five
  // drivers, and switchMap drops a request still pending when the next pair arrives.
  private fun buildConfirmationRefreshStream(
    grid: OrderFlowApiTriggerDataViewModel,
    newDivision: CarClass
  ): Observable<NearbyDriversData>
  {
    val interval = Observable.interval(0, 5, TimeUnit.SECONDS)
    return ObservableUtils.combine(interval, grid.orderFlowUserState.getPickupData())
      .filter { isPickupDataPair(it) }
      .map { extractPickupLatLng(it) }
      .switchMap { pickupLatLng ->
        Logger.debug("Confirmation Screen - refreshNearbyDrivers - started")

        // The radius is maxWaveLengthInMeters divided by 1000, so 2500 becomes 2.5; the division's
        // id and externalId select the car class.
        grid.orderRepository.callNearbyTaxiAt(
          pickupLatLng,
          newDivision.maxWaveLengthInMeters / 1000,
          5,
          newDivision.id,
          newDivision.externalId
        )
          .filter { isNearbyDriversSuccess(it) }
          .map { castNearbyDriversSuccess(it) }
          .map { applyDivisionAndPublish(newDivision, grid, pickupLatLng, it) }
      }
  }

  // Draws the confirmation markers with the selected-division icon that applyDivisionAndPublish
  // stamped on.
  private fun onConfirmationNearbyDriversResult(viewModel: OrderFlowApiTriggerDataViewModel, nearbyDrivers: NearbyDriversData)
  {
    Logger.debug("Confirmation Screen - refreshNearbyDrivers - ended")
    viewModel.mapNotifier.onMapDynamicMarkers(MarkerCommand.Update(DynamicMarkerSettings(nearbyDrivers.toMarkers(nearbyDrivers.markerIconUrl), true, true)))
  }

  private fun isConfirmationPeek(it: OrderStates): Boolean
  {
    return it.isConfirmationPeek
  }

  // Overwrites the result's marker icon with the current category media icon, which may be null,
  // and returns the same result object.
  private fun toNearbyDriversUpdate(pair: Pair<NearbyDriversState.NearbySuccess, CategoryMedia>): NearbyDriversData
  {
    val (nearbyDriversSuccess, categoryMedia) = pair
    val up = nearbyDriversSuccess.result
    up.markerIconUrl = categoryMedia.getMedia().getIconUrl()
    return up
  }

  private fun pairWithUserLatLng(userLatLng: LatLng, it: NearbyDriversData): Pair<NearbyDriversData, LatLng>
  {
    return it to userLatLng
  }

  private fun toHomeScreenQuadruple(pair: Pair<Triple<OrderStates, CategoriesState, LatLng>, UserSettings>) : Quadruple<OrderStates, CategoriesState, LatLng, UserSettings>
  {
    val (data, currUserSettings) = pair
    val (homeState, categories, userLatLng) = data
    return Quadruple(homeState, categories, userLatLng, currUserSettings)
  }

  // The tick count is unused; each tick issues a fresh request for up to ten drivers around the
  // user's location.
  private fun refreshHomeNearbyDrivers(
    viewModel: OrderFlowApiTriggerDataViewModel,
    userLatLng: LatLng,
    categories: CategoriesState,
    it: Long
  ): Observable<Pair<NearbyDriversData, LatLng>>
  {
    Logger.debug("Home Screen - refreshNearbyDrivers - started")

    val nearbyDrivers = viewModel.orderRepository.callNearbyTaxiAt(
      userLatLng,
      // This tree's categories response carries no home-screen radius: none is sent, the server's default applies.
      null,
      10 //nearbyDriversLimit
    )
      .filter { isNearbyDriversLoaded(it) }
      .map { castNearbyDriversLoaded(it) }

    // Each successful response is paired with category media so that the markers use the
    // category's icon.
    return ObservableUtils.combine(nearbyDrivers, viewModel.orderFlowInteractor.getCategoryMedia())
      .map { toNearbyDriversUpdate(it) }
      .map { pairWithUserLatLng(userLatLng, it) }
  }

  // Gives every division no predecessor at first; scan fills in the predecessor for every item
  // after the first.
  private fun pairWithNullDivision(division: DivisionStateData) : Pair<DivisionStateData, DivisionStateData?>
  {
    return division to null
  }

  private fun logSelectedDivisionReceived(ql: DivisionStateData)
  {
    Logger.debug("getSelectedDivisionWhenChanged")
  }

  // Keeps the newest division first and the one before it second
  private fun mergeDivisionPairs(
    old: Pair<DivisionStateData, DivisionStateData?>,
    pair: Pair<DivisionStateData, DivisionStateData?>
  ) : Pair<DivisionStateData, DivisionStateData?>
  {
    return pair.first to old.first
  }

  private fun isCategoriesApiMode(homeScreenUiMode: OrderEnums.HomeScreenUiMode): Boolean
  {
    return homeScreenUiMode.isHomeScreenCategoriesApiModes
  }

  private fun toCompletion(it: CategoriesState): KotlinUnit
  {
    return KotlinUnit
  }

  private fun isCategoriesUnavailable(it: CategoriesState): Boolean
  {
    return it is CategoriesState.Empty
  }

  private fun toCompletionSignal(it: CategoriesState): KotlinUnit
  {
    return KotlinUnit
  }

  private fun isNoCategories(it: CategoriesState): Boolean
  {
    return it is CategoriesState.Empty
  }

  private fun passThroughCategoriesMode(isHomeScreenCategoriesApiModes: Boolean): Boolean
  {
    return isHomeScreenCategoriesApiModes
  }

  // Completes after the first Empty categories state, so each switch yields at most one categories
  // trigger.
  private fun buildDivisionTriggerStream(
    grid: OrderFlowApiTriggerDataViewModel,
    isEnabled: Boolean
  ): Observable<CategoriesState>
  {
    return grid.orderFlowDataState.getTransportationCategories()
      .filter { isNoCategories(it) }
      .take(1)
  }

  // Maps an order state to a one-shot categories refresh trigger: the home screen waits on
  // categories-API modes, confirmation sub-states wait directly, and any other state emits
  // nothing.
  private fun buildNearbyDriversStream(
    grid: OrderFlowApiTriggerDataViewModel,
    state: OrderStates
  ): Observable<KotlinUnit>
  {
    return when
    {
      // A mode that is not a categories-API mode is filtered out before switchMap, so an earlier
      // wait keeps running; only a new categories-API mode restarts it.
      state.isHomeScreen() ->
        grid.orderFlowInteractor.getHomeScreenUiMode()
          .map { isCategoriesApiMode(it) }
          .filter { passThroughCategoriesMode(it) }
          .switchMap { buildDivisionTriggerStream(grid, it) }
          .map { toCompletion(it) } //Completion Signal

      state.hasConfirmationSubState() ->
        grid.orderFlowDataState.getTransportationCategories()
          .filter { isCategoriesUnavailable(it) }
          .take(1)
          .map { toCompletionSignal(it) } //Completion Signal

      else -> Observable.empty()
    }
  }

  // Records the confirmation analytics event: the driver count, the distance from the pickup to
  // the nearest route, and the division radius.
  fun updateMapDrivers(it: NearbyDriversData, latestLatLon: LatLng, radius: Double?) {
    Analytics.getInstance().trackConfirmationNearbyDrivers(
        it.drivers.size,
        RideAnalytics.distanceToNearestRoute(it.drivers, latestLatLon),
        radius)
  }

  // Uses the pickup's geocoded latLng, whereas order-data requests use the user GPS point.
  private fun extractPickupLatLng(pair: Pair<Long, GeocodeData>): LatLng
  {
    return (pair.second as GeocodeData.Data).geocode.latLng
  }

  private fun isPickupDataPair(pair: Pair<Long, GeocodeData>): Boolean
  {
    return pair.second is GeocodeData.Data
  }

  private fun isNearbyDriversLoaded(it: NearbyDriversState): Boolean
  {
    return it is NearbyDriversState.NearbySuccess
  }

  private fun castNearbyDriversLoaded(it: NearbyDriversState): NearbyDriversState.NearbySuccess
  {
    return it as NearbyDriversState.NearbySuccess
  }

  private fun extractCarDivision(it: DivisionData): CarClass
  {
    return it.carClass
  }
}

/*
 * Detects when the pickup location leaves the settings country or the service polygon, and clears
 * the order once roaming ends. In onCreate, order-state changes run roamingCheckForState. A
 * country result goes through startRoaming into countryRoamingTriggered, and a polygon result goes
 * to polygonRoamingStarted; both then post to LiveData and notify a navigator. A roamingFinished
 * event, sent directly or by an intent with PARAM_CHANGE_COUNTRY, is combined with the latest
 * pickup and order state and passed to finishRoaming. onCreate must run before events are pushed,
 * because PublishSubject keeps no events for later subscribers.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import io.reactivex.rxjava3.core.Observable
import android.content.Intent
import android.text.TextUtils
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.withDelay
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.CountryCodes
import unnamed.ConfirmationDrawerNavigator
import unnamed.GeocodeData as DestinationData
import unnamed.GeocodeRepository
import unnamed.Logger
import unnamed.ObservableCombiner
import unnamed.OrderAction
import unnamed.dispatch
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.GeocodeData
import unnamed.LocationValidator
import unnamed.SearchDrawerNavigator
import unnamed.StartDelayState
import unnamed.UserManagementRepository
import unnamed.Analytics
import unnamed.pairWith
import unnamed.resetOrder
import unnamed.clearOrder

class OrderFlowRoamingDataViewModel(private val orderFlowNavigator: OrderFlowNavigator,
																  private val orderFlowUserState: OrderFlowUserState,
																  private val orderFlowDataState: OrderFlowDataState,
																  private val userManagementRepository: UserManagementRepository,
																  private val orderDataInteractor: OrderDataInteractor,
																  private val orderFlowConfirmationDrawerNavigator: ConfirmationDrawerNavigator,
																  private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
																  private val geocodeRepository: GeocodeRepository) : BaseCustomViewModel() {
	/**
	 * Holds country codes returned by startRoaming; a code that repeats the previous one, ignoring
	 * case, is posted only once.
	 */
	private val countryRoamingTriggered = PublishSubject.create<String>()

	private val polygonRoamingStarted = PublishSubject.create<RoamingState.PolygonRoaming>()

	/**
	 * Public, so any holder can end roaming; the value sent is never read.
	 */
	val roamingFinished = PublishSubject.create<Any>()

	/**
	 * Only intents carrying the PARAM_CHANGE_COUNTRY extra have an effect.
	 */
	val onIntent = PublishSubject.create<Intent>()


	// livedata impl

	val countryCodeLiveData = SingleTriggerLiveData<String>()

	val polygonRoamingLiveData = SingleTriggerLiveData<RoamingState.PolygonRoaming>()

	val roamingFinishedLiveData = SingleTriggerLiveData<Any>()

	override fun onCreate() {

		// Only the last code is compared, so "US" then "us" posts once, but "US", "FR", "US" posts
		// all three.
		addDisposable(countryRoamingTriggered
				.distinctUntilChanged { old, new -> old.equals(new, ignoreCase = true) }
				.subscribe { countryCodeLiveData.postValue(it) })

		// The Triple keeps the roaming event first, then currency, then time zone; the analytics
		// call reads them by position.
		addDisposable(polygonRoamingStarted
				.pairWith(userManagementRepository.getUserSettings()
						.map { Pair(it.currency, it.timeZone) })
				.map { Triple(it.first, it.second.first, it.second.second) }
				.doOnNext { Analytics.getInstance().trackPolygonRoaming(it.second.code, it.third.id, it.third.offset, it.first.pickupLatLon.latitude, it.first.pickupLatLon.longitude) }
				.subscribe {
					// The LiveData is posted before the navigator is told, in this handler.
					polygonRoamingLiveData.postValue(it.first)
					orderFlowNavigator.onPolygonRoamingStarted()
				})



		// order finished handler
		addDisposable(roamingFinished.withDelay()
				.pairWith(ObservableCombiner.combineLatest(orderFlowUserState.getPickupData(), orderFlowNavigator.getOrderStates()))
				.map { it.second }
				.subscribe {
					finishRoaming(it.first, it.second)
				})

		addDisposable(onIntent.subscribe {
			if (it.hasExtra("PARAM_CHANGE_COUNTRY")) {
				Logger.log("onIntent - onChangeCountry Roaming")
				roamingFinished.onNext(Any())
			}
		})

		// switchMap drops the check for the previous state whenever a new order state arrives, and
		// the filter removes NotRoaming results.
		addDisposable(orderFlowNavigator.getOrderStates()
				.switchMap { currentState -> roamingCheckForState(currentState) }
				.filter { it is RoamingState.PolygonRoaming || it is RoamingState.CountryRoaming }
				.subscribe {
					if (it is RoamingState.CountryRoaming) {
						Logger.log("roaming checker - CountryRoaming to ${it.countryCode}")
						// startRoaming runs its tracking and drawer updates first and then returns
						// the code that is emitted.
						countryRoamingTriggered.onNext(
								startRoaming(it.countryCode, it.orderState, it.currentSettingCountryCode)
						)
					} else if (it is RoamingState.PolygonRoaming) {
						Logger.log("roaming checker - PolygonRoaming to ${it.countryCode}")
						polygonRoamingStarted.onNext(it)
					} else {
						Logger.log("roaming checker - Not Roam")
					}
				})
	}

	/**
	 * Sets a ROAMING start delay on the search drawer on the home screen, and on the confirmation
	 * drawer in any other state.
	 */
	private fun startRoaming(newCountryCode: String, currentState: OrderStates, currentSettingCountryCode: String): String {
		Logger.log("Roaming - startRoaming")

		Analytics.getInstance().trackCountryRoaming(currentSettingCountryCode, newCountryCode)
		// check if we on home screen
		if (currentState.isHomeScreen()) {
			orderFlowSearchDrawerNavigator.updateStartDelay(StartDelayState(true, OrderEnums.StartDelayModes.ROAMING))
		} else {
			orderFlowConfirmationDrawerNavigator.setStartDelayState(StartDelayState(true, OrderEnums.StartDelayModes.ROAMING))
		}
		return newCountryCode
	}

	/**
	 * Clears all order data, then restores the drawers: on the home screen only the search delay
	 * is lifted; in a confirmation substate the latest pickup is dispatched again and the
	 * confirmation delay is lifted; otherwise neither drawer is touched.
	 */
	private fun finishRoaming(pickupDate: GeocodeData, currentState: OrderStates) {
		Logger.log("Roaming - roamingFinished")

		Analytics.getInstance().trackRoamingFinished()

		// The clearing runs before ChangePickup, so the pickup is applied to an emptied order.
		orderFlowDataState.clear()
		orderDataInteractor.resetOrder()
		orderDataInteractor.clearOrder()
		// The navigator and roamingFinishedLiveData are notified after this branch in every case.
		if (currentState.isHomeScreen()) {
			orderFlowSearchDrawerNavigator.updateStartDelay(StartDelayState(false))
		}
		else if (currentState.hasConfirmationSubState()) {
			// reset pickup in order and confirmation drawer
			orderDataInteractor.dispatch(OrderAction.ChangePickup(pickupDate))
			orderFlowConfirmationDrawerNavigator.setStartDelayState(StartDelayState(false))
		}
		orderFlowNavigator.onRoamingFinished()
		roamingFinishedLiveData.postValue(Any())
	}

	///////////    ROAMING DETECTION
	private fun roamingCheckForState(currentState: OrderStates): Observable<RoamingState> {
		// In all other order states the check produces no items.
		if (currentState.isHomeScreen() || currentState.hasConfirmationSubState()) {
			// Pickups that are not Data, or that are predictions, are skipped. Each result's code
			// is normalized (null becomes empty). Repeats with the same code and exactly the same
			// coordinates are dropped.
			return orderFlowUserState.getPickupData()
					.filter { it is GeocodeData.Data && !it.geocode.isPrediction }
					.map { it as GeocodeData.Data }
					.switchMap { pickup ->
						val countryCode = pickup.geocode.countryCode
						val pickupGeocode = pickup.geocode
						Logger.log("roaming checker pickup country code ${countryCode}")
						// With no code on the pickup, it is reverse geocoded. startWithItem(Empty)
						// makes the first emission fall back at once to the settings country. It
						// is then replaced by the geocoder's code if a Data result with a code
						// arrives.
						if (TextUtils.isEmpty(countryCode)) {
							geocodeRepository.reverseGeocode(pickupGeocode.toLatLng(), pickup.geocode.source)
									.startWithItem(DestinationData.Empty) // to init default
									.map {
										if (it is DestinationData.Data && !TextUtils.isEmpty(it.geocode.countryCode)) {
											Logger.log("roaming checker pickup country code from google ${it.geocode.countryCode}")
											Pair(it.geocode.countryCode, pickupGeocode.toLatLng())
										} else {
											Logger.log("roaming checker pickup country code from google error")
											Pair(ApplicationSettings.getInstance().countryCode, pickupGeocode.toLatLng())
										}
									}
						} else {
							Logger.log("roaming checker pickup country code from address ${pickupGeocode.countryCode}")
							// The pickup's own code is used without a lookup.
							Observable.just(Pair(pickupGeocode.countryCode, pickupGeocode.toLatLng()))
						}
					}
					.map { RoamingDataForDecision(CountryCodes.normalize(it.first) ?: "", it.second) }
					.distinctUntilChanged { old, new -> old.countryCode == new.countryCode && old.pickupLatLon.latitude == new.pickupLatLon.latitude && old.pickupLatLon.longitude == new.pickupLatLon.longitude}
					.pairWith(userManagementRepository.getUserSettings())
					.map { pair ->
						val latLng = pair.first
						// Settings provide the polygons for the second check.
						val settings = pair.second
						Logger.log("roaming checker roaming to $latLng")


						// The country code check runs before the polygon check. The roaming
						// polygon is consulted only when the pickup's country code is not another
						// supported country.
						if (CountryCodes.isSupported(latLng.countryCode) &&
								!latLng.countryCode.equals(ApplicationSettings.getInstance().countryCode, ignoreCase = true)) {
							// Example: settings "US" and a supported pickup code "FR" give
							// CountryRoaming, even inside the polygon. A pickup code "us" matches
							// "US", so it moves on to the polygon check.
							Logger.log("roaming checker - CountryRoaming to $latLng")
							RoamingState.CountryRoaming(
									countryCode = latLng.countryCode,
									orderState = currentState,
									pickupLatLon = latLng.pickupLatLon,
									currentSettingCountryCode = ApplicationSettings.getInstance().countryCode ?: ""
							)
						} else if (!LocationValidator.isWithinPolygon(settings.polygonsResponse, latLng.pickupLatLon)) {
							// Reached for unsupported codes too, so PolygonRoaming may carry the
							// settings country's code or an empty one.
							Logger.log("roaming checker - PolygonRoaming to $latLng poly ${settings.polygonsResponse?.encodedPolygons} is empty ${settings.polygonsResponse?.encodedPolygons?.isEmpty() != false}")
							RoamingState.PolygonRoaming(latLng.countryCode, currentState, latLng.pickupLatLon)
						} else {
							Logger.log("roaming checker - Not Roam")
							// NotRoaming is filtered out in onCreate and never reaches the
							// subjects.
							RoamingState.NotRoaming
						}
					}

		} else {
			// Completes at once; switchMap then waits for the next state.
			return Observable.empty()
		}

	}



	///////////   STATES


	data class RoamingDataForDecision(val countryCode: String, val pickupLatLon: LatLng)

	/**
	 * The three outcomes of the decision in roamingCheckForState.
	 */
	sealed class RoamingState {

		/**
		 * currentSettingCountryCode is empty when settings have no code, and is sent to analytics
		 * in startRoaming.
		 */
		data class CountryRoaming(val countryCode: String, val orderState: OrderStates,
								  val pickupLatLon: LatLng, val currentSettingCountryCode: String) : RoamingState()

		/**
		 * The pickup coordinates are logged to analytics when this is handled in onCreate.
		 */
		data class PolygonRoaming(val countryCode: String, val orderState: OrderStates,
								  val pickupLatLon: LatLng) : RoamingState()

		object NotRoaming : RoamingState()

	}
}

/*
 * Turns one ride into display data for a ride details screen and runs the ride's action menu and
 * cancellation flow. The ride is pushed into rideSubject, a BehaviorSubject, by the caller. The
 * chains that onCreate sets up combine it with the latest user settings and post results to
 * LiveData fields that the screen observes. A matching entry in the user's ride history replaces
 * the current ride, which in turn rebuilds the view data. Cancelling takes several steps: a menu
 * click shows a bottom sheet, its primary button posts dialog parameters, and the dialog's
 * positive answer feeds cancelRideSubject. That subject calls the order repository, saves the new
 * status on success, and reports the outcome.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.extentions.delayed
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import unnamed.Analytics
import unnamed.CancelRideResult
import unnamed.CancelOrderPayload as CancelledRide
import unnamed.ClassViewUi
import unnamed.DateUtils
import unnamed.DateFormatUtils
import com.veldevia.android.redesign.ui.additionalFields.flight.offsetValueToOffsetMedia
import unnamed.RideDetails as DetailItemUi
import unnamed.DialogCallback
import unnamed.FlightViewUi
import unnamed.LocationRepository
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.FutureRideUiMapper as RideDetailsHelper
import unnamed.RouteViewUi
import unnamed.ScheduleFormatter
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * The streams here only run after onCreate subscribes them; each subscription is handed to
 * addDisposable.
 */
class FutureOrPastRideActivityViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val orderRepository: OrderRepository,

) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Holds either a literal text or a string resource; buildCompanyParams always fills exactly
     * one of the two.
     */
    data class StringOrResParams(
        val text: String?,
        val res: Int?
    )

    /**
     * addSpan is true only for arrival rides that have a non-blank flight number.
     */
    data class TimeParams(val source: CharSequence, val addSpan: Boolean)

    /**
     * Built only for rides with future cancellation enabled that are not business rides; titleArg
     * is the cancellation fee text, or empty when that is null.
     */
    data class PolicyParams(
        val titleRes: Int,
        val subTitleRes: Int,
        val titleArg: String,
    )

    /**
     * flightViewUiData and policy are null when the ride has nothing to show in those sections.
     */
    data class ViewParams(
        val classViewUiData: ClassViewUi.Data,
        val flightViewUiData: FlightViewUi.Data?,
        val routeViewUiData: RouteViewUi.Data,
        val listOfDetailsViewUiData: ArrayList<DetailItemUi.RideDetailItem>,
        val policy: PolicyParams?,
    )

    /**
     * kind is 15 for the action menu sheet and null for the cancel-failure message.
     */
    data class BottomSheetParams(val popUpData: PopUpData, val kind: Int? = null)

    /**
     * The bundle carries the serialized ride under "ride" and mode 7 under "current_mode" for the
     * cancel dialog.
     */
    data class CancelRideParams(val bundle: Bundle, val callback: DialogCallback)

    val viewParams = MutableLiveData<ViewParams>()
    val bottomSheetParams = MutableLiveData<BottomSheetParams>()
    val cancelledRide = MutableLiveData<CancelledRide>()
    val closePopUp = MutableLiveData<Unit>()
    val cancelRideParams = MutableLiveData<CancelRideParams>()
    /**
     * Fires once on a successful cancel that needs no review; a result that needs review goes to
     * cancelledRide instead.
     */
    val cancelSuccessTrigger = SingleTriggerLiveData<Any>()

    /**
     * Being a BehaviorSubject, it replays the last ride, so every withLatestFrom below sees it
     * even if the ride was pushed before the chain subscribed.
     */
    val rideSubject = BehaviorSubject.create<Ride>()
    /**
     * Fed only by CancelRideDialogCallback.onPositiveClick; each emission starts one cancel
     * request.
     */
    val cancelRideSubject = BehaviorSubject.create<Ride>()
    val actionMenuClicks: PublishSubject<Unit> = PublishSubject.create()
    val cancelOrderClicks: PublishSubject<Unit> = PublishSubject.create()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * History emissions that arrive before any ride is in rideSubject are dropped by
         * withLatestFrom.
         */
        val historyRides = userManagementRepository.observeUserSettings()
            .map { it.historyList }

        // Replace the current ride with its version from the ride history
        addDisposable(
            historyRides.withLatestFrom(rideSubject)
                .filter { (history, current) ->
                    history.any { it.id == current.id }
                }
                .subscribe { (history, current) ->
                    history.firstOrNull { it.id == current.id }?.let { full ->
                        rideSubject.onNext(full)
                    }
                }
        )

        /**
         * Each ride emission, including a replacement from history, rebuilds the view data.
         * Emissions that arrive before user settings have emitted once are dropped.
         */
        addDisposable(
            rideSubject.withLatestFrom(
                userManagementRepository.observeUserSettings()
            ).subscribe { (ride, userSettings) ->
                viewParams.postValue(buildViewParams(ride, userSettings))
            }
        )

        /**
         * flatMap lets several cancel requests run at once. Each result is paired with the ride it
         * was started for, so a later ride cannot get mixed up with an earlier result.
         */
        addDisposable(
            cancelRideSubject.delayed()
                .flatMap { ride ->
                    orderRepository.cancelOrder(ApplicationSettings.getInstance().userPhone, ride.id)
                        .withLatestFrom(userManagementRepository.observeUserSettings())
                        .map { Triple(it.first, it.second, ride) }
                }
                .subscribe { (cancelResult, userSettings, rideToCancel) ->
                    if (cancelResult is CancelRideResult.Success) {
                        // The status is changed and saved before the UI is told, so observers that
                        // reload settings already see the ride as cancelled.
                        rideToCancel.setStatus("Cancelled")
                        userSettings.updateRideToActiveOrders(rideToCancel)
                        userManagementRepository.persistSettings(userSettings)
                    }

                    when (cancelResult) {
                        is CancelRideResult.Success -> {
                            // A cancel that needs review hands its payload to the screen through
                            // cancelledRide; any other success only fires the one-shot trigger.
                            if (cancelResult.value.needsReview()) {
                                cancelledRide.postValue(cancelResult.value)
                            } else {
                                cancelSuccessTrigger.postValue(Any())
                            }
                        }

                        is CancelRideResult.Failure -> {
                            // Failures show the error's localized message with a single OK button
                            // and no kind.
                            val data = PopUpData()
                            data.setBody(cancelResult.error.localizedMessage)
                            data.setPositiveButtonText(R.string.general_pop_up_dialog_btn_ok)
                            bottomSheetParams.postValue(
                                BottomSheetParams(
                                    popUpData = data,
                                )
                            )
                        }
                    }
                }
        )

        /**
         * The analytics event runs before withLatestFrom, so it is tracked even for clicks dropped
         * because no ride or settings exist yet.
         */
        addDisposable(
            actionMenuClicks
                .delayed()
                .doOnNext {
                    Analytics.getInstance().trackActionMenuClicked()
                }
                .withLatestFrom(
                    Observables.combineLatest(
                        userManagementRepository.observeUserSettings(),
                        rideSubject
                    )
                )
                .map { (_, settingsAndRide) -> settingsAndRide }
                .subscribe { (userSettings, ride) ->
                    bottomSheetParams.postValue(
                        buildBottomSheetParams(userSettings, ride)
                    )
                }
        )
        /**
         * Unlike the menu chain, tracking happens after the ride join, so clicks made before any
         * ride exists are not tracked.
         */
        addDisposable(
            cancelOrderClicks
                .delayed()
                .withLatestFrom(rideSubject)
                .map { (_, ride) -> ride }
                .doOnNext { ride ->
                    Analytics.getInstance().trackCancelOrderClicked(ride.id.toInt())
                }
                .subscribe { ride ->
                    cancelRideParams.postValue(buildCancelParams(ride))
                }
        )
    }

    /**
     * If the status media is null, the title and body are null and the image falls back to 0. The
     * sheet cannot be dismissed by the user, and its primary button starts the cancel dialog for
     * this ride.
     */
    fun buildBottomSheetParams(userSettings: UserSettings, ride: Ride): BottomSheetParams {
        val popUpData = PopUpData()
        val media = userSettings.futureOrderReceivedStatusMedia
        popUpData.setTitleText(media?.title)
        popUpData.setBody(media?.subTitle)
        popUpData.imageRes = media?.icon ?: 0
        popUpData.setCancelable(false)
        popUpData.setOnPrimaryClick { onCancelRideClicked(ride, it) }
        popUpData.setOnPolicyClick { onPolicyButtonClicked(it) }
        popUpData.setOnSecondaryClick { onSecondaryButtonClicked(it) }
        return BottomSheetParams(popUpData = popUpData, kind = 15)
    }

    /**
     * Posts the same parameters as a cancel-order click but tracks a different analytics event.
     */
    private fun onCancelRideClicked(
        ride: Ride,
        it: View?
    ) {
        Analytics.getInstance().trackCancelRideClicked()
        val params = buildCancelParams(ride)
        cancelRideParams.postValue(params)
    }


    private fun onPolicyButtonClicked(it: View?) {
        Analytics.getInstance().trackPolicyClicked()
    }

    /**
     * Closing relies on the screen observing closePopUp; nothing else is changed.
     */
    private fun onSecondaryButtonClicked(it: View?) {
        Analytics.getInstance().trackSecondaryButtonClicked()
        closePopUp.postValue(Unit)
    }

    /**
     * Builds every section from the ride and user settings. Wherever a flight section or flight
     * copy is needed, futureFlightMedia must be non-null, or the !! operator throws.
     */
    fun buildViewParams(selectedRide: Ride, userSettings: UserSettings): ViewParams {
        val hasFlightNumber = !selectedRide.flightInformation?.flightNumber.isNullOrBlank()
        val showFlight = selectedRide.division?.isMeetAndGreetOn == true
        val isArrival = selectedRide.flightInformation?.isArrival == true
        // The order-received status applies only when the ride status is exactly "Delayed" and the
        // feature flag is on; it also hides the order id row.
        val isStatusOrderReceivedEnabled = selectedRide.status == "Delayed" && FeatureFlags.isFoStatusOrderReceivedEnabled()
        val time = TimeParams(
            formatScheduleTime(selectedRide.scheduleAtDate, selectedRide.timeZone) ?: "",
            isArrival && hasFlightNumber
        )
        // The time zone name is filled in only when the ride's zone id does not differ, ignoring
        // case, from the device zone id; otherwise, or when the name is null or empty, it is
        // empty.
        val timezone = if (!DateFormatUtils.isDifferentIgnoreCase(
                selectedRide.timeZoneId,
                Calendar.getInstance().timeZone.id
            )
        )
            selectedRide.timeZone?.displayName
                .takeUnless {
                    it.isNullOrEmpty()
                } ?: ""
        else
            ""

        // flightOffsetCopy is built whenever the offset is not 0, and that includes a null offset,
        // which is passed on as 0. Example: an offset of 90 goes through offsetValueToOffsetMedia,
        // while 0 gives null.
        val classViewUiData = ClassViewUi.Data(
            carModelName = selectedRide.division?.name ?: "",
            time = time,
            timezone = timezone,
            statusOrderReceivedCopy = userSettings.futureOrderReceivedStatusMedia,
            flightOffsetCopy = selectedRide.flightInformation?.flightOffset
                .let { h ->
                    if (h != 0)
                        offsetValueToOffsetMedia(
                            userSettings.futureFlightMedia!!.flightOffsetUnderHour,
                            userSettings.futureFlightMedia!!.flightOffsetRoundHour,
                            userSettings.futureFlightMedia!!.flightOffsetHoursAndMinuets,
                            h ?: 0
                        )
                    else
                        null
                },
            isStatusOrderReceivedEnabled = isStatusOrderReceivedEnabled,
            orderId = selectedRide.id.toString(),
            isPreAuthorized = selectedRide.isPreAuthorized(),
            flightTitleCopy = if (hasFlightNumber && isArrival)
                userSettings.futureFlightMedia!!.flightInfoTemplate
            else
                null

        )

        // Both labels are null without meet and greet; otherwise the passenger's name is used and
        // falls back to the media label when it is blank.
        val labels: Pair<String?, String?> =
            when {
                !showFlight ->
                    null to null

                else ->
                    userSettings.futureFlightMedia!!.primaryLabel to
                            (selectedRide.ridePassenger?.name
                                .takeIf { !it.isNullOrBlank() }
                                ?: userSettings.futureFlightMedia!!.fallbackLabel)
            }

        // For arrivals the terminal label comes first and the flight number second
        var flightTitle: String? = null
        var flightValue: String? = null
        // Example: a departure with flight "AB1" gives title "AB1" and value ""; with no flight
        // number, both stay null.
        if (hasFlightNumber) {
            flightTitle = selectedRide.flightInformation?.flightNumber
            if (!isArrival) {
                flightValue = ""
            } else {
                flightValue = flightTitle
                flightTitle = userSettings.futureFlightMedia!!.terminalLabel
            }
        }

        val byDate = selectedRide.flightInformation?.departureDate
        val toDate = selectedRide.flightInformation?.arrivalDate
        val flightGate = selectedRide.flightInformation?.gate
        // The landing line uses the departure date together with the gate and is empty unless the
        // ride is an arrival with both values.
        val landing =
            if (isArrival && byDate != null && flightGate != null)
                ScheduleFormatter.formatLanding(
                    userSettings.futureFlightMedia!!.landingTemplate,
                    byDate,
                    flightGate
                )
            else ""

        // Flight times need an arrival with departure date, arrival date and airline all present;
        // otherwise the value is null.
        val flightTime =
            if (isArrival && byDate != null && toDate != null && selectedRide.flightInformation
                    ?.airline != null
            )
                ScheduleFormatter.formatFlightTimes(
                    byDate,
                    toDate,
                    selectedRide.flightInformation?.airline ?: "",
                    userSettings.futureFlightMedia
                )
            else null

        // The flight section appears when the ride has a flight number or meet and greet is on, so
        // its fields may all be empty.
        val flightViewUiData = if (hasFlightNumber || showFlight)
            FlightViewUi.Data(
                flightTitle,
                flightValue,
                landing,
                flightTime,
                labels.first,
                labels.second
            )
        else null

        val addr1 = selectedRide.pickupAddressText
        val addr2 = selectedRide.destinationAddressText
            .takeIf { !it.isNullOrBlank() }
        // Exactly one of addr2 and hint is set: the destination text when it is not blank,
        // otherwise the no-destination string.
        val hint = selectedRide.destinationAddressText
            .takeIf { it.isNullOrBlank() }
            ?.let { R.string.no_destination_entered }
        // A non-empty airport name gets the media prefix and a space; a null or empty name passes
        // through as it is.
        val airportName = selectedRide.flightInformation?.airportName
            .let { if (!it.isNullOrEmpty()) userSettings.futureFlightMedia!!.airportPrefix + " " + it else it }

        val routeViewUiData = RouteViewUi.Data(
            address1 = addr1,
            address2 = addr2,
            addressHintResId = hint,
            airportName = airportName
        )
        val items = getCarDivisionListItem(selectedRide, userSettings, isStatusOrderReceivedEnabled)

        // Israel picks different title and subtitle strings; the fee text fills the title argument
        // either way.
        val cancellationPolicyCopy =
            if (
                selectedRide.division?.isCancellationFutureEnabled == true &&
                !selectedRide.isBusinessRide
            )
                PolicyParams(
                    titleRes = if (ApplicationSettings.getInstance().isIsrael) {
                        R.string.future_booking_pop_up_dialog_body_IL
                    } else {
                        R.string.future_booking_pop_up_dialog_body
                    },
                    subTitleRes = if (ApplicationSettings.getInstance().isIsrael) {
                        R.string.cancel_ride_popup_policy_IL
                    } else {
                        R.string.cancel_ride_popup_policy
                    },
                    titleArg = userSettings.cancellationFeeText ?: ""
                )
            else null

        return ViewParams(
            classViewUiData,
            flightViewUiData,
            routeViewUiData,
            items,
            cancellationPolicyCopy,
        )
    }

    /**
     * Rows come in a fixed order: optional note, ride type, car division, payment method, optional
     * order id, optional company. That makes 3 to 6 rows.
     */
    private fun getCarDivisionListItem(
        ride: Ride,
        userSettings: UserSettings,
        isStatusOrderReceivedEnabled: Boolean
    ): ArrayList<DetailItemUi.RideDetailItem> {
        return arrayListOf<DetailItemUi.RideDetailItem>().apply {
            // Note to driver
            if (!ride.comment.isNullOrBlank()) {
                add(
                    DetailItemUi.RideDetailItem(
                        title = null,
                        titleResId = R.string.redesign_future_note_to_driver,
                        value = ride.comment
                    )
                )
            }

            add(
                DetailItemUi.RideDetailItem(
                    title = null,
                    titleResId = R.string.redesign_future_ride_type,
                    value = null,
                    valueResId = RideDetailsHelper.getRideTypeName(ride)
                )
            )

            add(
                DetailItemUi.RideDetailItem(
                    title = null,
                    titleResId = R.string.ListItem_CarDivision,
                    value = ride.division?.name
                )
            )

            add(
                DetailItemUi.RideDetailItem(
                    title = null,
                    titleResId = R.string.redesign_future_payment_method,
                    value = null,
                    valueResId = RideDetailsHelper.getPaymentMethodResId(ride)
                )
            )

            // The order id row is left out when the order-received status applies.
            if (!isStatusOrderReceivedEnabled) {
                add(
                    DetailItemUi.RideDetailItem(
                        title = null,
                        titleResId = R.string.redesign_future_order_id,
                        value = ride.id.toString()
                    )
                )
            }

            // Business rides get a company row; its value falls back to the literal "Company name"
            // when the ride has none.
            if (ride.isBusinessRide) {
                val params = buildCompanyParams(userSettings)

                add(
                    DetailItemUi.RideDetailItem(

                        title = params.text,
                        titleResId = params.res,
                        value = ride.companyName ?: "Company name",
                        valueResId = null
                    )
                )
            }
        }
    }

    /**
     * Example: the label "Acme" gives text "Acme", while an empty label, a null label or missing
     * business media gives the BusinessAccount_CompanyName resource.
     */
    fun buildCompanyParams(userSettings: UserSettings): StringOrResParams =
        userSettings
            .businessAccountMedia
            ?.companyNameLabel
            ?.let { company ->
                if (company.isNotEmpty())
                    StringOrResParams(text = company, res = null)
                else
                    StringOrResParams(
                        text = null,
                        res = R.string.BusinessAccount_CompanyName,
                    )
            }
            ?: StringOrResParams(
                text = null,
                res = R.string.BusinessAccount_CompanyName,
            )


    /**
     * The dialog callback keeps a reference to this view model so that a positive answer can feed
     * cancelRideSubject.
     */
    fun buildCancelParams(ride: Ride): CancelRideParams {
        val bundle = Bundle().apply {
            putSerializable("ride", ride)
            putInt("current_mode", 7)
        }
        return CancelRideParams(bundle, CancelRideDialogCallback(ride, this))
    }

    /**
     * Formats the scheduled time in the order's time zone
     *
     * @return Formatted time string
     */
    fun formatScheduleTime(scheduleAtDate: Date?, orderTimeZone: TimeZone?): CharSequence? =
        DateFormatUtils.formatMiddleDate(
            scheduleAtDate,
            if (orderTimeZone == null || orderTimeZone.id() == null) "" else orderTimeZone.id()
        )

    /**
     * Only records the user's answer, plus feeding cancelRideSubject on yes; the dialog passed in
     * is not touched here.
     */
    private class CancelRideDialogCallback(
        private val ride: Ride,
        private val model: FutureOrPastRideActivityViewModel
    ) : DialogCallback {
        override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
            Analytics.getInstance().trackCancelRideDialogAnswer("no", ride.id)
        }

        override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
            Analytics.getInstance().trackCancelRideDialogAnswer("yes", ride.id)
            model.cancelRideSubject.onNext(ride)
        }
    }
}

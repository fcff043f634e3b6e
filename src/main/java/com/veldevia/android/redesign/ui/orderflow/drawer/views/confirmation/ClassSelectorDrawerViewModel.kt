/*
 * Backs a class picker drawer by turning order flow streams into UI states and reacting to taps on
 * its rows. On attach it sets up several Rx subscriptions, each added with addDisposable. Two of
 * them write into SingleTriggerLiveData outputs, and the others call the order flow navigator,
 * analytics, the ride state interactor or the confirmation drawer navigator. The view pushes taps
 * into two PublishSubjects that the getters expose. The classAutoSelected flag is shared by the UI
 * mode pipeline and the tap pipeline, so an automatic class choice happens at most once and a
 * user's own pick blocks it. The pop-up shown flag on the drawer navigator links the last two
 * subscriptions: one resets it and the other sets it.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
// The division the picker shows is this tree's class (as the gett class selector's).
import com.veldevia.android.legacy.model.CarClass
import android.view.View
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.ConfirmationDrawerNavigator
import unnamed.GeocodeData as DestinationData
import unnamed.ClassState
import com.veldevia.android.redesign.ui.gett.state.CategoryAvailabilityMapper
import com.veldevia.android.redesign.model.OrderState as DivisionStateData
import unnamed.Logger
import unnamed.ObservableUtils
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable

class ClassSelectorDrawerViewModel(
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderDataInteractor,
    private val userManagementRepository: UserManagementRepository,
    private val orderFlowConfirmationDrawerNavigator: ConfirmationDrawerNavigator
) : BaseDrawerViewModel() {

    /**
     * Starts false and is only ever set to true, either by the auto-selection branch or by a tap
     * on a new class, so auto-selection runs at most once per view model.
     */
    private var classAutoSelected = false

    /**
     * These are PublishSubjects, so they do not replay. Taps emitted before onAttachedToDrawer
     * subscribes are lost.
     */
    private val divisionClicked = PublishSubject.create<DivisionClickedParams>()
    private val disabledDivisionClicked = PublishSubject.create<DivisionClickedParams>()

    /**
     * Both outputs are written with postValue, so the subscriptions may emit on any thread.
     */
    private val classSelectorUiMode = SingleTriggerLiveData<ClassSelectorUiMode>()
    private val isFutureLiveData = SingleTriggerLiveData<IsFutureParams>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()

        Logger.log("onAttachedToDrawer")

        // A booking counts as future when scheduledAt is above 0. For example, 0 gives false,
        // which means on demand.
        val isFutureSubscription = ObservableUtils.combineToPair(
            orderFlowUserState.getScheduledAt().map { it > 0L },
            orderFlowInteractor.getCategoryMedia()
        )
            .subscribe { futureAndMedia ->
                val isFuture = futureAndMedia.first
                val capabilities = futureAndMedia.second
                isFutureLiveData.postValue(
                    IsFutureParams(
                        isFuture = isFuture,
                        meetAndGreetText = capabilities.meetAndGreet().text()
                    )
                )
            }

        addDisposable(isFutureSubscription)

        // Because of switchMap, each new confirmation UI mode drops the previous inner stream, so
        // the three-way combination only lives while the mode is CONFIRMATION.
        val classSelectorSubscription = orderFlowInteractor.getConfirmationUiMode()
            .switchMap {
                when (it) {
                    // Both shimmer modes produce the same picker state.
                    ConfirmationUiMode.SHIMMER,
                    ConfirmationUiMode.SHIMMER_ROAMING -> Observable.just<ClassSelectorUiMode>(ClassSelectorUiMode.Shimmer)
                    ConfirmationUiMode.ERROR -> Observable.just<ClassSelectorUiMode>(ClassSelectorUiMode.Error)
                    // Only DivisionStateData.Data states get through, so other states leave the
                    // last shown list in place.
                    ConfirmationUiMode.CONFIRMATION -> ObservableUtils.combineToTriple(
                        orderFlowUserState.getDivisionStateData()
                            .filter { it is DivisionStateData.Data }
                            .map { it as DivisionStateData.Data }
                            .map { divisionStateData -> toSelectedDivisionParams(divisionStateData) },
                        orderFlowInteractor.getCategoryMedia(),
                        orderFlowUserState.getDestinationData()
                    ).map<ClassSelectorUiMode> {
                        val selectedDivisionParams = it.first
                        val capabilities = it.second
                        val destinationData = it.third

                        // Selects the first division that does not need a destination, only once
                        val openDrawerDivision =
                            if (destinationData is DestinationData.Empty && !classAutoSelected) {
                                // The loop starts from the current selection, so if every division
                                // needs a destination, that selection is kept. Example: with
                                // divisions [A needs destination, B, C] and selection 0, the loop
                                // stops at index 1 and selects B.
                                var rAutoIndex = selectedDivisionParams.selectedDivision
                                for ((index, division) in selectedDivisionParams.divisions.withIndex()) {
                                    if (!division.isPickupDestinationFieldEnabled) {
                                        rAutoIndex = index
                                        // The flag is set before the trigger call, so any
                                        // re-emission that follows takes the else branch instead
                                        // of selecting again.
                                        classAutoSelected = true
                                        // This side effect runs inside map, during emission
                                        // processing, not in the subscriber.
                                        orderFlowInteractor.gettFlow.rideStateInteractor.onSelectedClassTrigger(
                                            ClassState.Selected(
                                                division.id,
                                                division.isBusiness
                                            )
                                        )
                                        break
                                    }
                                }
                                rAutoIndex
                            } else {
                                // A non-empty destination, or an earlier auto or user pick, keeps
                                // the selection the state already holds.
                                selectedDivisionParams.selectedDivision
                            }

                        // The full account list is sent with the chosen index, so the view can
                        // scroll to it or highlight it.
                        ClassSelectorUiMode.Show(
                            selectedDivisionParams.divisions,
                            openDrawerDivision,
                            capabilities.meetAndGreet().text()
                        )
                    }
                }
            }
            .subscribe {
                Logger.log("classSelectorUiMode $it")
                classSelectorUiMode.postValue(it)
            }

        addDisposable(classSelectorSubscription)

        // Taps are throttled before they are paired with the latest user settings, so rapid double
        // taps do not log or select twice.
        val divisionClickedSubscription = ObservableUtils.combineToPair(
            divisionClicked.throttleOnClick(),
            userManagementRepository.userSettingsStream()
        )
            .doOnNext {
                val divisionClickedParams = it.first
                val userSettings = it.second
                // With the value fixed at 0.0, the bundle flag given to analytics is always false.
                val bundlePrice = 0.0 // no bundle price in this tree's classes or user settings

                // doOnNext runs before the subscribe handler for the same pair, so the tap is
                // tracked before any navigation or selection.
                Analytics.tracker().trackDivisionClicked(
                    divisionClickedParams.division,
                    divisionClickedParams.position,
                    bundlePrice > 0,
                    divisionClickedParams.classAlreadySelected
                )
            }
            .subscribe { params ->
                val divisionClickedParams = params.first

                // A tap on the class that is already selected opens the price breakdown sheet and
                // does not reselect.
                if (divisionClickedParams.classAlreadySelected)
                {
                    Logger.log("same divisionClicked")

                    orderFlowNavigator.onOpenScreenTrigger(
                        OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                            popupType = 5,
                            bottomSheetParams = OrderFlowNavigator.BottomSheetParams(
                                subState = GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_PRICE_BREAK_DOWN
                            )
                        )
                    )
                }
                else
                {
                    Logger.log("new divisionClicked")
                    // Setting the flag here stops a later automatic choice from overriding the
                    // user's pick.
                    classAutoSelected = true

                    orderFlowInteractor.gettFlow.rideStateInteractor.onSelectedClassTrigger(
                        ClassState.Selected(
                            divisionClickedParams.division.id,
                            divisionClickedParams.division.isBusiness
                        )
                    )
                }
            }

        addDisposable(divisionClickedSubscription)

        // Taps on disabled rows with no generalPromoInfo are dropped, so no empty sheet opens.
        val disabledDivisionClickedSubscription = disabledDivisionClicked
            .throttleOnClick()
            .filter { it.division.generalPromoInfo != null }
            .subscribe {
                val popUpData = PopUpData().apply {
                    title = it.division.generalPromoInfo?.header
                    // The body joins the promo body and footer with a newline only when the footer
                    // is non-null and non-empty. For example, body "X" with footer "" gives "X",
                    // while footer "Y" gives "X\nY".
                    bodyText = (
                        it.division.generalPromoInfo?.footer?.takeIf { promo ->
                            promo.isNotEmpty()
                        }?.let { promo ->
                            "${it.division.generalPromoInfo?.body}\n${it.division.generalPromoInfo?.footer}"
                        } ?: run {
                            it.division.generalPromoInfo?.body
                        }
                    )
                    negativeBtnText = it.division.generalPromoInfo?.negativeButtonUnfiltered
                }
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                        popupType = 4,
                        popupData = popUpData
                    )
                )
            }

        addDisposable(disabledDivisionClickedSubscription)

        // While in confirmation, this clears the pop-up shown flag whenever the mapper yields true
        // for the selected category, so the missing-destination pop-up can open again on a later
        // false.
        val popUpHiddenSubscription = orderFlowInteractor.getConfirmationUiMode()
            .filter { it == ConfirmationUiMode.CONFIRMATION }
            .switchMap {
                orderFlowInteractor.getSelectedCategory().map(CategoryAvailabilityMapper).map { !it }.filter {
                    !it
                }
            }
            .subscribe {
                orderFlowConfirmationDrawerNavigator.setPopUpShown(false)
            }

        addDisposable(popUpHiddenSubscription)

        // Shows the missing destination pop-up while it is not shown yet
        val confirmationUiModeSubscription = orderFlowInteractor.getConfirmationUiMode()
            .filter { it == ConfirmationUiMode.CONFIRMATION }
            .switchMap {
                // This passes only when the mapper yields false. It then takes a single order
                // state and keeps it only if it is in confirmation.
                val orderStates = orderFlowInteractor.getSelectedCategory().map(CategoryAvailabilityMapper).map { !it }.filter {
                    it
                }.switchMap { rideIsMissingARequiredDestination ->
                    orderFlowNavigator.getOrderStates().take(1)
                }.filter { orderState ->
                    orderState.isInConfirmation
                }

                // withLatestFrom emits only when orderStates emits, pairing each value with the
                // latest pop-up flag. Emissions are dropped while a pop-up is shown, and then the
                // booking strings are attached.
                val popUpTexts = ObservableUtils.withLatestFrom(
                    ObservableUtils.withLatestFrom(
                        orderStates,
                        orderFlowConfirmationDrawerNavigator.isPopUpShown()
                    ).filter { (_, popUpShown) ->
                        !popUpShown
                    },
                    orderFlowInteractor.getCategoryMedia()
                ).map { (_, capabilities) ->
                    capabilities.bookingStrings()
                }

                // These streams are only sampled by withLatestFrom, so they must have emitted at
                // least once before a pop-up can be built, and they never trigger one themselves.
                val isFutureBooking = orderFlowUserState.getScheduledAt().map { it > 0L }

                val divisionStateData = orderFlowUserState.getDivisionStateData()
                    .filter { it is DivisionStateData.Data }
                    .map { it as DivisionStateData.Data }

                ObservableUtils.withLatestFrom(
                    ObservableUtils.withLatestFrom(popUpTexts, isFutureBooking),
                    divisionStateData
                ).map {
                    // The nested pairs are flattened so the subscriber can destructure the texts,
                    // the future flag and the division state together.
                    Triple(it.first.first, it.first.second, it.second)
                }
            }.subscribe { (parameters, isFutureBooking, divisionStateData) ->
                val rPopUpData = PopUpData().apply {
                    title = parameters.destReqBottomSheetTitle
                    // The body text depends on whether the order is scheduled or on demand.
                    if (isFutureBooking) {
                        bodyText = parameters.destReqBottomSheetBodyChangeToOnDemand
                    } else {
                        bodyText = parameters.destReqBottomSheetBodyChangeClass
                    }
                    positiveBtnText = parameters.destReqBottomSheetButtonAddDest
                    negativeBtnText = parameters.destReqBottomSheetButtonUpdateOrder
                    // The positive button logs the tap and starts the edit destination address
                    // action. The negative button only logs the dismissal.
                    positiveButtonClickListener = View.OnClickListener {
                        Analytics.tracker().trackEditDestinationClicked()
                        orderFlowNavigator.performAction(
                            Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS
                        )
                    }
                    negativeButtonClickListener = View.OnClickListener {
                        Analytics.tracker().trackDestinationPopUpDismissed()
                    }
                    cancelable = true
                    // When the sheet opens, the selected class id and category are logged with
                    // "pre_book" or "on_demand", taken from the same future flag.
                    onOpenAction = {
                        Analytics.tracker().trackDestinationPopUpShown(
                            divisionStateData.selectedClass.carClass.id,
                            divisionStateData.selectedClass.carClass.category,
                            if (isFutureBooking) "pre_book" else "on_demand"
                        )
                    }
                }
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                        popupType = 0,
                        popupData = rPopUpData
                    )
                )
                // The flag is set after the sheet is requested, so later qualifying emissions are
                // filtered out until the pop-up hidden subscription resets it.
                orderFlowConfirmationDrawerNavigator.setPopUpShown(true)
            }

        addDisposable(confirmationUiModeSubscription)
    }

    /**
     * This tree's order state keeps the classes by account (as the gett class selector reads
     * them): the selected class's account list, and its position there by class id (0 if absent).
     */
    fun toSelectedDivisionParams(divisionStateData: DivisionStateData.Data) =
        (if (divisionStateData.selectedClass.isBusiness) divisionStateData.businessClasses else divisionStateData.privateClasses)
            .let { classes ->
                SelectedDivisionParams(
                    divisions = classes.map { it.carClass },
                    selectedDivision = maxOf(0, classes.indexOfFirst { it.carClass.id == divisionStateData.selectedClass.carClass.id })
                )
            }

    /**
     * The getters return the live objects themselves. The view observes the LiveData and calls
     * onNext on the subjects.
     */
    fun getClassSelectorUiMode() = classSelectorUiMode

    fun getDisabledDivisionClicked() = disabledDivisionClicked

    fun getDivisionClicked() = divisionClicked

    fun getIsFutureLiveData() = isFutureLiveData

    /**
     * selectedDivision is an index into divisions, never negative after the maxOf in
     * toSelectedDivisionParams.
     */
    data class SelectedDivisionParams(
        val divisions: List<CarClass>,
        val selectedDivision: Int
    )

    /**
     * classAlreadySelected decides between opening the price breakdown and selecting a new class.
     * position is only passed to analytics.
     */
    data class DivisionClickedParams(
        val division: CarClass,
        val position: Int,
        val classAlreadySelected: Boolean
    )

    /**
     * Built from the scheduled time and the category media, and posted each time either input
     * emits.
     */
    data class IsFutureParams(
        val isFuture: Boolean,
        val meetAndGreetText: String
    )

    /**
     * There are three picker states: loading (both shimmer modes), error, and a populated list
     * with its selected position.
     */
    sealed class ClassSelectorUiMode {
        object Shimmer : ClassSelectorUiMode()
        object Error : ClassSelectorUiMode()
        data class Show(
            val listCarDivisions: List<CarClass>,
            val selectedPosition: Int,
            val meetAndGreetText: String?
        ) : ClassSelectorUiMode()
    }
}

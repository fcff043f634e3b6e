/*
 * Drives the screen for a pending ride request. It builds a RideRequestScreenState for the first
 * pending request from the user settings stream and the request media, and keeps it in
 * screenState. onCreate must run first, because it wires every Rx pipeline; until then, events
 * pushed into the finish, cancel and bottom sheet subjects reach no subscriber. Clicks in the app
 * bar, the menu and the dialogs feed those subjects. The pipelines answer by posting one-shot
 * LiveData events, or by setting a dialog on the current screen state. The screen ends when
 * settings report an active ride, after a successful cancel, or through the OK button of the
 * expired dialog.
 */
package com.veldevia.android.redesign.ui.riderequest

import android.app.Application
import android.os.Bundle
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.DivisionSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.extentions.debounceFor as debounceEvents
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleFor as throttleEvents
import com.veldevia.android.redesign.model.riderequest.CodeInfo
import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import unnamed.BasicDialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.ChooserOptionIconColorState
import com.veldevia.android.redesign.ui.composeables.ChooserOptionTextColorState
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination.ContactCustomerCare as ChatRequestEvent
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.DialogCtaButtonsState
import com.veldevia.android.redesign.extentions.NativeText.Resource as resourceText
import com.veldevia.android.redesign.extentions.NativeText.Simple as simpleText
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.android.redesign.ui.riderequest.composeables.RideRequestScreenState
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import unnamed.ButtonItem
import unnamed.ActionChooserState
import unnamed.DisclaimerState
import unnamed.FutureRideUiMapper
import unnamed.AppDialogCancelableParams
import unnamed.ChooserOptionState as ChooserOption
import unnamed.CancelListener as DrawerDialogListener
import unnamed.DrawerDialogRequest
import unnamed.ExplanationItem as InstructionStep
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.CombineHelper as PairStreams
import unnamed.PushRepository
import unnamed.RequestStatus as RequestResult
import unnamed.ShareCodeState as RideCodeState
import unnamed.RideRequestBottomSheetState
import com.veldevia.android.redesign.ui.riderequest.toRideRequest
import unnamed.RideRequestLogo as RideRequestIllustration
import unnamed.RideRequestMedia
import unnamed.CombineHelper as RxCombine
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.UserRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function5
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.BiFunction
/**
 * Only userManagementRepository, orderRepository and uiNotifier are kept as fields here; the other
 * repositories are passed to BaseViewModelActivities and not used again in this class.
 */
class RideRequestViewModel(
    val app: Application,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val uiNotifier: UiNotifier
) : BaseViewModelActivities<UiStateManager>(
    app,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {
    /**
     * Back-press events from onFinishRequested. A PublishSubject does not replay, so an event sent
     * before onCreate subscribes is dropped.
     */
    private val finishSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Carries the request id confirmed in the cancel drawer dialog into the cancel pipeline in
     * onCreate.
     */
    private val cancelRequestSubject: PublishSubject<String> =
        PublishSubject.create<String>()
    /**
     * Starts as Collapsed, so withLatestFrom in the finish pipeline and take(1) in the
     * screen-state pipeline have a value at once. It is fed by the app bar menu click and by the
     * sheet's onBottomSheetValueChange callback.
     */
    val bottomSheetState: BehaviorSubject<BottomSheetValue> =
        BehaviorSubject.createDefault(BottomSheetValue.Collapsed)
    /**
     * Set only after a successful cancel. The empty-queue filter reads it so that a queue this
     * screen emptied itself does not show the expired dialog.
     */
    private var requestCancelled: Boolean = false

    /**
     * One-shot request to open the cancel drawer dialog, posted from the menu's cancel option.
     */
    val navigationLiveData: SingleTriggerLiveData<DrawerDialogRequest> =
        SingleTriggerLiveData<DrawerDialogRequest>()
    /**
     * One-shot request to open customer-care chat for the current request, posted from the menu's
     * chat option.
     */
    val showMenuLiveData: SingleTriggerLiveData<ChatRequestEvent> =
        SingleTriggerLiveData<ChatRequestEvent>()
    /**
     * Posted when the screen should close: an active ride appeared, a cancel succeeded, or the
     * expired dialog's button was pressed.
     */
    val dismissLiveData: SingleTriggerLiveData<Unit> =
        SingleTriggerLiveData<Unit>()
    /**
     * Posted by the finish pipeline when back is pressed while the bottom sheet is collapsed.
     */
    val finishLiveData: SingleTriggerLiveData<Unit> =
        SingleTriggerLiveData<Unit>()

    /**
     * Stays EmptyScreenState until the screen-state pipeline emits. Dialog helpers call setDialog
     * on whatever state is current at that moment.
     */
    val screenState: MutableState<RideRequestScreenState> =
        mutableStateOf<RideRequestScreenState>(RideRequestScreenState.EmptyScreenState)

    /**
     * Builds the app bar with an empty title and a single menu button. The click handler captures
     * this request's id, code and ride, so a rebuilt screen state gets a new handler with fresh
     * values. On click it logs analytics, collapses the sheet through the subject so the chooser
     * dialog is not covered, then opens the menu.
     */
    private fun createAppBarState(
        currentRequestId: String,
        currentRequestCode: String,
        ride: Ride,
        genericMedia: RideRequestMedia,
        divisionSpecificMedia: RideRequest.CarClass.SettingsAndMedia,
        userSettings: UserSettings
    ): AppBarState =
        AppBarState(
            bgColorState = mutableStateOf(
                value = GettColorAsState.BackgroundBase
            ), actions = mutableStateOf(
                listOf(
                    ButtonItem(
                        iconRes = com.veldevia.gettdesign.R.drawable.ic_operation_more,
                        contentDescription = app.getString(R.string.redesign_accessibility_menu_button),
                        onClick = {
                            AnalyticsTracker.getInstance().trackMenuClicked(
                                currentRequestId,
                                ride.isOrderedAsFutureOrder,
                                currentRequestCode,
                                DivisionSubCategory.getSubcategoryForAnalytics(ride.rideCarClass?.subCategory)
                            )
                            bottomSheetState.onNext(BottomSheetValue.Collapsed)

                            showMenuDialog(
                                currentRequestId,
                                ride,
                                genericMedia,
                                currentRequestCode,
                                userSettings
                            )
                        }
                    )
                )
            ), title = mutableStateOf(
                value = NativeText.EMPTY
            ),
            uiState = mutableStateOf(
                value = StatusVisibility.Shown
            )
        )

    /**
     * Builds the sheet with the request code visible at first and a visibility button that calls
     * onHideToggle. Route, car info and disclaimer come from the ride, the user settings and the
     * division media, and a fixed string is used when there is no destination.
     */
    private fun createBottomSheetState(
        ride: Ride,
        code: CodeInfo,
        userSettings: UserSettings,
        divisionSpecificMedia: RideRequest.CarClass.SettingsAndMedia,
        onBottomSheetValueChange: (BottomSheetValue) -> Unit
    ) = RideRequestBottomSheetState(
        shareCodeState = RideCodeState(
            obfuscatedCode = simpleText(code.code),
            shareCodeDisclaimer = simpleText(divisionSpecificMedia.getCodeTitle()),
            isHidden = mutableStateOf(
                value = false
            ),
            showVisibilityButton = true,
            onVisibilityToggle = onHideToggle
        ),
        routeState = FutureRideUiMapper.buildRouteState(
            ride,
            userSettings,
            app.getString(R.string.no_destination_entered),
        ),
        disclaimerState = DisclaimerState(simpleText(divisionSpecificMedia.getDrawerBottomDisclaimer()), null),
        rideCarInfo = FutureRideUiMapper.createCarInfo(ride, userSettings),
        onBottomSheetValueChange = onBottomSheetValueChange
    )

    /**
     * Does nothing unless the current state is ActiveRequest. It reads the code text before
     * flipping the flag and then reports the new visibility. Example: isHidden false becomes true,
     * so "hide" is tracked; the next tap sets it back to false and tracks "unhide".
     */
    private val onHideToggle: () -> Unit = {
        val currentScreenStateValeu = screenState.value
        if (currentScreenStateValeu is RideRequestScreenState.ActiveRequest) {
            // The bottomSheet of the current ActiveRequest is assumed non-null here.
            val hideTextContentDescriptionState =
                currentScreenStateValeu.bottomSheet!!.shareCodeState.isHidden
            // The code text resolved against the app context, passed to analytics as the last
            // argument.
            val currentLanguage =
                currentScreenStateValeu.bottomSheet.shareCodeState.obfuscatedCode.toCharSequence(app)
            // A Compose MutableState, so flipping it recomposes the code view without rebuilding
            // screenState.
            hideTextContentDescriptionState.value =
                !hideTextContentDescriptionState.value
            // The label is chosen from the value after the flip.
            AnalyticsTracker.getInstance().trackCodeVisibilityToggled(
                if (!hideTextContentDescriptionState.value) "unhide" else "hide",
                currentScreenStateValeu.requestId,
                currentScreenStateValeu.isScheduled,
                currentLanguage
            )
        }
    }

    /**
     * Always returns exactly two instruction steps, walking and the taxi line, each with a fixed
     * label and a title and subtitle from the division media.
     */
    private fun createMediaItems(
        divisionSpecificMedia: RideRequest.CarClass.SettingsAndMedia
    ): List<InstructionStep> = listOf(
        InstructionStep(
            com.veldevia.gettdesign.R.drawable.ic_human_walk,
            simpleText("walk to"),
            simpleText(divisionSpecificMedia.getBullet1stTitle()),
            simpleText(divisionSpecificMedia.getBullet1stSubtitle())
        ),
        InstructionStep(
            com.veldevia.gettdesign.R.drawable.ic_vehicle_taxi,
            simpleText("taxi line"),
            simpleText(divisionSpecificMedia.getBullet2ndSTitle()),
            simpleText(divisionSpecificMedia.getBullet2ndSubtitle())
        )
    )

    /**
     * Combines one request's values into an ActiveRequest: the page texts and image from the
     * division media, the two instruction steps, the bottom sheet, and the screen title from the
     * generic media.
     */
    private fun buildScreenState(
        currentRequestId: String,
        currentRequestCodeInfo: CodeInfo,
        ride: Ride,
        userSettings: UserSettings,
        genericMedia: RideRequestMedia,
        divisionSpecificMedia: RideRequest.CarClass.SettingsAndMedia,
        onBottomSheetValueChange: (BottomSheetValue) -> Unit
    ): RideRequestScreenState =
        RideRequestScreenState.ActiveRequest(
            currentRequestId,
            ride.isOrderedAsFutureOrder,
            simpleText(divisionSpecificMedia.getPageTitle()),
            simpleText(divisionSpecificMedia.getPageHeader()),
            RideRequestIllustration(
                source = divisionSpecificMedia.getPageImage()
            ),
            createMediaItems(divisionSpecificMedia),
            createBottomSheetState(
                ride = ride,
                code = currentRequestCodeInfo,
                userSettings = userSettings,
                divisionSpecificMedia = divisionSpecificMedia,
                onBottomSheetValueChange = onBottomSheetValueChange
            ),
            simpleText(
                genericMedia.screenTitle
            )
        ).apply {
            // The app bar is assigned after construction through the state's own appBarState
            // holder instead of being passed to the constructor.
            appBarState.value = createAppBarState(
                currentRequestId = currentRequestId,
                currentRequestCode = currentRequestCodeInfo.code,
                ride = ride,
                genericMedia = genericMedia,
                divisionSpecificMedia = divisionSpecificMedia,
                userSettings = userSettings
            )
        }

    /**
     * The event is debounced and checked against the sheet state in onCreate, so a quick repeat of
     * back presses is handled there.
     */
    fun onFinishRequested() {
        finishSubject.onNext(Unit)
    }

    /**
     * Runs only after the server cancel succeeds. It drops the request from the local settings and
     * hands the changed settings to the repository, which can re-emit them through
     * observeUserSettings.
     */
    private fun cancelRequest(
        userSettings: UserSettings,
        requestId: String
    ) {
        userSettings.removeRideRequest(requestId)
        userManagementRepository.onUserSettings(userSettings)
    }

    /**
     * A null message shows nothing. The dialog cannot be dismissed by tapping outside and has a
     * single OK button.
     */
    private fun showErrorDialog(message: String?) {
        if (message == null)
            return
        val dialogData = DialogState.Dialog(
            cancelableParams = AppDialogCancelableParams(false),
            type = DialogType.BasicDialog(
                BasicDialogState(
                    subTitle = simpleText(message),
                    ctaButtonsState = DialogCtaButtonsState(
                        resourceText(R.string.general_pop_up_dialog_btn_ok)
                    ),
                    onLinkClicked = { }
                )
            )
        )
        // Set on whatever screen state is current, including EmptyScreenState.
        screenState.value.setDialog(dialogData)
    }

    /**
     * Builds a dismissable chooser with two options, chat and cancel request, titled from the
     * generic media. Each option logs analytics with the captured request id, code and
     * future-order flag before acting.
     */
    private fun showMenuDialog(
        currentRequestId: String,
        ride: Ride,
        genericMedia: RideRequestMedia,
        currentRequestCode: String,
        userSettings: UserSettings
    ) {
        // The list order is the order shown: chat first, then cancel.
        val menuOptions = ArrayList<ChooserOption>()
        // Chat posts a ChatRequestEvent with the settings and request id. It does not hide the
        // chooser itself.
        menuOptions.add(
            ChooserOption(
                icon = com.veldevia.gettdesign.R.drawable.ic_object_chat_bubble,
                text = NativeText.Simple(
                    genericMedia.chatOptionText
                ),
                onAction = {
                    AnalyticsTracker.getInstance().trackChatClicked(
                        currentRequestId,
                        ride.isOrderedAsFutureOrder,
                        currentRequestCode,
                        DivisionSubCategory.getSubcategoryForAnalytics(ride.rideCarClass?.subCategory)
                    )
                    showMenuLiveData.postValue(
                        ChatRequestEvent(
                            userSettings,
                            currentRequestId
                        )
                    )
                }
            )
        )
        // Cancel is drawn in negative colours. It hides the chooser first, so it is gone when the
        // cancel drawer opens through navigationLiveData.
        menuOptions.add(
            ChooserOption(
                icon = com.veldevia.gettdesign.R.drawable.ic_object_trash,
                iconColor = ChooserOptionIconColorState.IconNegative,
                text = NativeText.Simple(
                    genericMedia.cancelRequestText
                ),
                textColor = ChooserOptionTextColorState.TextNegative,
                onAction = {
                    screenState.value.hideDialog()
                    AnalyticsTracker.getInstance().trackCancelRideRequestClicked(
                        currentRequestId,
                        ride.isOrderedAsFutureOrder,
                        currentRequestCode,
                        DivisionSubCategory.getSubcategoryForAnalytics(ride.rideCarClass?.subCategory)
                    )
                    navigationLiveData.postValue(
                        rideDialogParams(
                            currentRequestId = currentRequestId,
                            ride = ride
                        )
                    )
                }
            )
        )
        // Cancelable, unlike the error and expired dialogs. Its dismiss callback hides the dialog.
        val dialogData = DialogState.Dialog(
            cancelableParams = AppDialogCancelableParams(true),
            type = DialogType.ActionChooserDialog(
                ActionChooserState(
                    menuOptions,
                    NativeText.Simple(
                        genericMedia.menuTitle
                    ),
                    {
                        // Runs when the chooser is dismissed without picking an option.
                        screenState.value.hideDialog()
                    }
                )
            )
        )
        // Replaces any dialog already set on the current screen state.
        screenState.value.setDialog(dialogData)
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so its single button is the only exit.
     * onOkClicked is run from the button's action.
     */
    private fun showRequestExpiredDialog(
        genericMedia: RideRequestMedia,
        onOkClicked: () -> Unit
    ) {
        val dialogData = DialogState.Dialog(
            cancelableParams = AppDialogCancelableParams(false),
            type = DialogType.BasicDialog(
                BasicDialogState(
                    title = simpleText(
                        genericMedia.expiredTitle
                    ),
                    subTitle = simpleText(
                        genericMedia.expiredMessage
                    ),
                    ctaButtonsState = DialogCtaButtonsState(
                        simpleText(
                            genericMedia.expiredButtonText
                        ),
                        onDialogAction = {
                            onOkClicked()
                        }
                    ),
                    onLinkClicked = { }
                )
            )
        )
        // The expired pipeline passes a callback that posts dismissLiveData, so OK closes the
        // screen.
        screenState.value.setDialog(dialogData)
    }

    /**
     * Packs the ride and a mode value into the arguments for the drawer dialog. Only a positive
     * answer is acted on: it sends the request id into cancelRequestSubject, which starts the
     * cancel pipeline in onCreate.
     */
    private fun rideDialogParams(currentRequestId: String, ride: Ride): DrawerDialogRequest {
        val args = Bundle()
        // Stored as Serializable under the "ride" key, so the receiving dialog can read it back
        // from the Bundle.
        args.putSerializable("ride", ride)
        args.putInt(
            "current_mode",
            7
        )
        return DrawerDialogRequest(
            args,
            object : DrawerDialogListener {
                override fun onPositive(usedDialog: CancelFragmentDialog) {
                    // The id captured when the menu was built, not read again from the current
                    // screen state.
                    cancelRequestSubject.onNext(currentRequestId)
                }

                // Dismissing the drawer sheet leaves the request in place.
                override fun onDrawerSheetCancelled(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {}
            }
        )
    }

    /**
     * Builds every stream from one shared settings source and subscribes all pipelines. Each
     * subscription is passed to addDisposable so it can be released with the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared so that every derived stream below reads the same upstream instead of subscribing
        // to the repository again.
        val publishedSettings = (userManagementRepository.observeUserSettings()).shareInScope()
        // Generic media is taken from the first settings emission only; later settings changes do
        // not update it.
        val mediaLevelMap =
            (
                publishedSettings.map(SettingsToMediaMapper).take(1L)
            ).shareInScope()
        // Each emission is a pair of the pending request list and whether any active order is
        // active.
        val requestsLevelMap =
            (publishedSettings.map(SettingsToRequestsMapper)).shareInScope()
        // First pending request, emitted again only when its id changes
        val firstRideMap = (
            requestsLevelMap
                .map(RequestListMapper)
                .filter(NonEmptyListPredicate)
                .map(FirstRequestMapper)
                .distinctUntilChanged(RequestCodeMapper)
        ).shareInScope()
        // Division media for the current first request, or a default SettingsAndMedia when the
        // request has no car class or media.
        val requestLevelMap = (
            firstRideMap.map(RequestToMediaMapper)
        ).shareInScope()
        // Fires once when no requests are left without an active ride and without a cancel from this screen
        val emptyQueueMap = (requestsLevelMap
            .filter(Predicate<Pair<ArrayList<RideRequest>, Boolean>> { (requestList, hasActiveRide) ->
                requestList.isEmpty() && !hasActiveRide && !requestCancelled
            })
            .take(1L)).shareInScope()
        // Each of these three streams emits again whenever firstRideMap moves to a request with a
        // new id.
        val currentRequestIdMap = (firstRideMap.map(RequestIdMapper)).shareInScope()
        val rideMap = (firstRideMap.map(RequestRideMapper)).shareInScope()
        val requestCodeMap = (firstRideMap.map(RequestCodeInfoMapper)).shareInScope()
        // The take(1) means the dismissal happens at most once. The progress indicator is shown,
        // kept for 500 ms, and then hidden before dismissLiveData is posted.
        val isRequestListDisplayed = requestsLevelMap
            .map(HasActiveRideMapper)
            .filter(IdentityBooleanPredicate)
            .take(1L)
            .doOnNext(Consumer<Boolean> {
                // Shown on the emission, before the delay.
                uiNotifier.post(UiNotifier.Progress.Show("finishing ride request"))
            }
            )
            .delay(500L, TimeUnit.MILLISECONDS)
            .doOnNext(Consumer<Boolean> {
                // Runs after the 500 ms delay. delay uses a computation scheduler by default, so
                // this and the dismiss post run off the main thread, which is why postValue is
                // used.
                uiNotifier.post(UiNotifier.Progress.Hide)
            }
            )
            .subscribe(Consumer<Boolean> { isRequestListDisplayed ->
                dismissLiveData.postValue(Unit)
            })
        // HasActiveRideMapper keeps the second value of the pair, the has-active-ride flag, and
        // IdentityBooleanPredicate passes it only when true. So this screen is dismissed once
        // settings report an active ride, after a progress indicator is shown and hidden.
        addDisposable(isRequestListDisplayed)

        // Logs the shown event with the first settings snapshot paired with the first request;
        // RequestLogger reads only the request.
        val logInitRequest = RxCombine.combine(
            publishedSettings.take(1L),
            firstRideMap
        ).subscribe(RequestLogger)
        addDisposable(logInitRequest)

        // Reacts to sheet changes reported through the subject, and also when the first request
        // changes. It logs analytics for the current request and copies the value into the sheet
        // state of an ActiveRequest.
        val bottomSheetExpander = RxCombine.combine(
            bottomSheetState,
            firstRideMap
        ).subscribe(
            Consumer<Pair<BottomSheetValue, RideRequest>> { (state, requestLevel) ->
                Logger.log("onBottomSheetStateValue $state")
                // Values other than Collapsed and Expanded are ignored.
                when (state) {
                    // The value is written to the sheet's own state, not back into
                    // bottomSheetState, so this does not loop.
                    BottomSheetValue.Collapsed -> {
                        AnalyticsTracker.getInstance().trackBottomSheetCollapsed(
                            requestLevel.getRequestId(),
                            requestLevel.toRideRequest().isOrderedAsFutureOrder,
                            requestLevel.getCodeInfo().code,
                            DivisionSubCategory.getSubcategoryForAnalytics(requestLevel.getCarClass()?.getSubCategory())
                        )
                        (screenState.value as? RideRequestScreenState.ActiveRequest)?.bottomSheet?.sheetValue?.value =
                            BottomSheetValue.Collapsed
                    }

                    // Same as the Collapsed branch, with the expanded analytics event.
                    BottomSheetValue.Expanded -> {
                        AnalyticsTracker.getInstance().trackBottomSheetExpanded(
                            requestLevel.getRequestId(),
                            requestLevel.toRideRequest().isOrderedAsFutureOrder,
                            requestLevel.getCodeInfo().code,
                            DivisionSubCategory.getSubcategoryForAnalytics(requestLevel.getCarClass()?.getSubCategory())
                        )
                        (screenState.value as? RideRequestScreenState.ActiveRequest)?.bottomSheet?.sheetValue?.value =
                            BottomSheetValue.Expanded
                    }

                    else -> {
                    }
                }
            }
        )
        addDisposable(bottomSheetExpander)

        // Pairs the empty-queue signal with the first request and the generic media. It logs the
        // expiry through RequestEventLogger, keeps only the media and shows the expired dialog.
        val showRequestExpiredDialog = RxCombine.combine(
            emptyQueueMap.take(1L),
            PairStreams.combine(
                firstRideMap,
                mediaLevelMap
            )
        ).doOnNext(RequestEventLogger)
            .map(MediaExtractor)
            .subscribe(Consumer<RideRequestMedia> {
                // The expired dialog closes the screen only when its button is pressed.
                Logger.log("expired ride request")
                showRequestExpiredDialog(
                    genericMedia = it,
                    onOkClicked = { dismissLiveData.postValue(Unit) }
                )
            })
        // The emptyQueueMap source takes only one value, so this dialog is shown at most once.
        addDisposable(showRequestExpiredDialog)

        // combineLatest waits until all five streams have emitted, then packs the latest values in
        // argument order through HiFiveFactory. Four of them come from firstRideMap, so a new
        // first request updates all of them.
        val stateMapper = Observable.combineLatest(
            currentRequestIdMap,
            rideMap,
            mediaLevelMap,
            requestLevelMap,
            requestCodeMap,
            HiFiveFactory
        )
        // The sheet value from take(1) is only there to complete the combination; SixthMapper
        // drops it. Each result rebuilds the whole screen state, which resets the code visibility
        // to shown.
        val screenStateValuesExtractor =
            RxCombine.combine(
                stateMapper,
                publishedSettings, bottomSheetState.take(1L)
            )
                .map(SixthMapper)
                .map(Function<Sixth<UserSettings, String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo>, RideRequestScreenState> { (userSettings, currentRequestId, ride, genericMedia, divisionSpecificMedia, codeInfo) ->
                    buildScreenState(
                        currentRequestId = currentRequestId,
                        currentRequestCodeInfo = codeInfo,
                        ride = ride,
                        userSettings = userSettings,
                        genericMedia = genericMedia,
                        divisionSpecificMedia = divisionSpecificMedia,
                        onBottomSheetValueChange = {
                            bottomSheetState.onNext(it)
                        }
                    )
                }
                )
                .subscribe(Consumer<RideRequestScreenState> {
                    // Replaces the whole state, including any dialog set on the previous one.
                    Logger.log("init ride request $it")
                    // The new state gets a sheet and handlers built from the latest request
                    // values.
                    screenState.value = it
                })
        addDisposable(screenStateValuesExtractor)
        // Local name that shadows the field; the debounced stream reads the field through
        // this.finishSubject. withLatestFrom attaches the current sheet value without emitting on
        // sheet changes.
        val finishSubject =
            debounceEvents(this.finishSubject, 200L).withLatestFrom(
                bottomSheetState,
                BiFunction<Unit, BottomSheetValue, Pair<Unit, BottomSheetValue>> { event, sheetValue -> Pair(event, sheetValue) }
            ).subscribe(
                Consumer<Pair<Unit, BottomSheetValue>> { (_, bottomSheetStateValue) ->
                    Logger.log("onBackPressed clicked")
                    // Back first collapses an expanded sheet; only a back press while it is
                    // collapsed finishes the screen.
                    when (bottomSheetStateValue) {
                        // Collapsed is also the starting value, so back on a sheet never expanded
                        // finishes at once.
                        BottomSheetValue.Collapsed -> {
                            finishLiveData.postValue(Unit)
                        }

                        // Collapses the sheet in the UI state only; bottomSheetState changes if
                        // the sheet reports the change through its callback.
                        BottomSheetValue.Expanded -> {
                            (screenState.value as? RideRequestScreenState.ActiveRequest)?.bottomSheet?.sheetValue?.value =
                                BottomSheetValue.Collapsed
                        }

                        else -> {
                        }
                    }
                }
            )
        // Registered like the other pipelines.
        addDisposable(finishSubject)
        // Confirmed cancels pass through throttleEvents, then show progress while the server call
        // runs. switchMap drops the result of an earlier call if a new id arrives before it
        // completes.
        val dismissSubject =
            throttleEvents(cancelRequestSubject)
                .doOnNext(Consumer<String> {
                    // Posted before the network call starts; the Hide below runs once a result
                    // arrives.
                    uiNotifier.post(
                        UiNotifier.Progress.Show("ride request")
                    )
                })
                .switchMap(
                    Function { currentRequestId: String ->
                        RxCombine.combine(
                            orderRepository.cancelRequest(currentRequestId), publishedSettings.take(1L)
                        ).map(
                            PairToTripleMapper(currentRequestId)
                        )
                    }
                )
                .doOnNext(Consumer<Triple<String, RequestResult, UserSettings>> {
                    // Hidden on both success and error results before they are handled.
                    uiNotifier.post(UiNotifier.Progress.Hide)
                })
                .subscribe(Consumer<Triple<String, RequestResult, UserSettings>> { (currentRequestId, cancelOrderResult, userSettings) ->
                    Logger.log("cancel ride request")
                    // The flag is true for an error result and false for success.
                    AnalyticsTracker.getInstance().trackRideRequestCancelled(cancelOrderResult is RequestResult.Error)
                    // Success and Error are the only cases handled.
                    when (cancelOrderResult) {
                        is RequestResult.Success -> {
                            // Set before the settings are pushed, so that if the updated settings
                            // re-emit an empty list, the empty-queue filter already sees the flag
                            // and skips the expired dialog.
                            requestCancelled = true
                            // Uses the settings snapshot taken with take(1) in the switchMap,
                            // removing the id that was cancelled.
                            cancelRequest(
                                userSettings = userSettings,
                                requestId = currentRequestId
                            )
                            // The screen closes right after a successful cancel.
                            dismissLiveData.postValue(Unit)
                        }

                        is RequestResult.Error -> {
                            val error = cancelOrderResult.error as ApiException
                            // The screen stays open. A null message shows no dialog.
                            showErrorDialog(error.message)
                        }
                    }
                })

        // Registered with the others so the cancel pipeline is released with the view model.
        addDisposable(dismissSubject)
    }

    /**
     * Named stateless operators for the pipelines in onCreate, plus one small class that holds the
     * request id.
     */
    private companion object {
        /**
         * Reads the generic media block from the settings.
         */
        object SettingsToMediaMapper : Function<UserSettings, RideRequestMedia> {
            override fun apply(it: UserSettings): RideRequestMedia =
                it.rideRequestMedia

        }

        /**
         * Passes only true values; used after HasActiveRideMapper to let through only an active
         * ride.
         */
        object IdentityBooleanPredicate : Predicate<Boolean> {
            override fun test(condition: Boolean): Boolean =
                condition
        }

        /**
         * Reads the first request from the inner pair and logs its expiry with id, future-order
         * flag and code. The request list and flag in the outer pair are not read.
         */
        object RequestEventLogger : Consumer<Pair<Pair<ArrayList<RideRequest>, Boolean>, Pair<RideRequest, RideRequestMedia>>> {
            override fun accept(
                it: Pair<Pair<ArrayList<RideRequest>, Boolean>, Pair<RideRequest, RideRequestMedia>>
            ) {
                AnalyticsTracker.getInstance().trackRideRequestExpired(
                    it.second.first.getRequestId(),
                    it.second.first.toRideRequest().isOrderedAsFutureOrder,
                    it.second.first.getCodeInfo().code,
                )
            }
        }

        /**
         * Logs that the request was shown, with its analytics subcategory and fixed values for the
         * last two arguments.
         */
        object RequestLogger : Consumer<Pair<UserSettings, RideRequest>> {
            override fun accept(
                initFlag: Pair<UserSettings, RideRequest>
            ) {
                // The settings half of the pair is ignored.
                val (_, request) = initFlag
                request.run {
                    // A request without a car class passes null to getSubcategoryForAnalytics.
                    val subCategory = DivisionSubCategory.getSubcategoryForAnalytics(getCarClass()?.getSubCategory())
                    AnalyticsTracker.getInstance().trackRideRequestShown(
                        getRequestId(),
                        toRideRequest().isOrderedAsFutureOrder,
                        getCodeInfo().code,
                        subCategory,
                        false,
                        ""
                    )
                }
            }
        }

        /**
         * Argument order must match the streams passed to Observable.combineLatest: id, ride, generic media, division
         * media, code.
         */
        object HiFiveFactory : Function5<String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo, HiFive<String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo>> {

            /**
             * Packs the five values in order: t1 is the id and t5 the code.
             */
            override fun apply(
                t1: String,
                t2: Ride,
                t3: RideRequestMedia,
                t4: RideRequest.CarClass.SettingsAndMedia,
                t5: CodeInfo
            ): HiFive<String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo> =
                HiFive(
                    t1,
                    t2,
                    t3,
                    t4,
                    t5
                )
        }

        /**
         * Returns the generic media, the second half of the inner pair.
         */
        object MediaExtractor : Function<Pair<Pair<ArrayList<RideRequest>, Boolean>, Pair<RideRequest, RideRequestMedia>>, RideRequestMedia> {
            override fun apply(
                it: Pair<Pair<ArrayList<RideRequest>, Boolean>, Pair<RideRequest, RideRequestMedia>>
            ): RideRequestMedia =
                it.second.second
        }

        /**
         * Keeps the has-active-ride flag.
         */
        object HasActiveRideMapper : Function<Pair<ArrayList<RideRequest>, Boolean>, Boolean> {
            /**
             * Returns the flag computed by SettingsToRequestsMapper.
             */
            override fun apply(
                it: Pair<ArrayList<RideRequest>, Boolean>
            ): Boolean =
                it.second
        }

        /**
         * Stores the cancelled request id so it is carried with the result of the switchMap.
         */
        class PairToTripleMapper(
            private val value: String
        ) : Function<Pair<RequestResult, UserSettings>, Triple<String, RequestResult, UserSettings>> {
            /**
             * Example: for id "r1" and the pair (Success, settings), it returns ("r1", Success,
             * settings).
             */
            override fun apply(
                it: Pair<RequestResult, UserSettings>
            ): Triple<String, RequestResult, UserSettings> =
                Triple(
                    first = value,
                    second = it.first,
                    third = it.second
                )
        }

        /**
         * Pairs the request list with whether any active order is active. Example: orders
         * [inactive, active] give true; an empty list or all inactive gives false.
         */
        object SettingsToRequestsMapper : Function<UserSettings, Pair<ArrayList<RideRequest>, Boolean>> {
            override fun apply(
                it: UserSettings
            ): Pair<ArrayList<RideRequest>, Boolean> =
                Pair(
                    it.rideRequests,
                    it.activeOrders
                        .let { rides ->
                            rides.isNotEmpty() && rides.any(Ride::isActive)
                        })
        }

        /**
         * Feeds currentRequestIdMap.
         */
        object RequestIdMapper : Function<RideRequest, String> {
            override fun apply(
                it: RideRequest
            ): String =
                it.getRequestId()
        }

        /**
         * Converts the request to a Ride for the app bar, the menu and the bottom sheet.
         */
        object RequestRideMapper : Function<RideRequest, Ride> {
            override fun apply(
                it: RideRequest
            ): Ride =
                it.toRideRequest()
        }

        /**
         * The default object keeps the division-media stream emitting for requests without car
         * class media, so combineLatest is not held up.
         */
        object RequestToMediaMapper : Function<RideRequest, RideRequest.CarClass.SettingsAndMedia> {
            override fun apply(
                it: RideRequest
            ): RideRequest.CarClass.SettingsAndMedia =
                it.getCarClass()?.getMedia()
                    ?: RideRequest.CarClass.SettingsAndMedia()
        }

        /**
         * Lets firstRideMap skip empty lists, since FirstRequestMapper needs at least one element.
         */
        object NonEmptyListPredicate : Predicate<ArrayList<RideRequest>> {
            override fun test(
                requests: ArrayList<RideRequest>
            ): Boolean =
                requests.isNotEmpty()
        }

        /**
         * first() throws on an empty list; NonEmptyListPredicate runs before it.
         */
        object FirstRequestMapper : Function<ArrayList<RideRequest>, RideRequest> {
            override fun apply(
                requests: ArrayList<RideRequest>
            ): RideRequest =
                requests.first()
        }

        /**
         * Returns the request id, used as the distinctUntilChanged key, so an unchanged first
         * request does not rebuild the screen.
         */
        object RequestCodeMapper : Function<RideRequest, String> {
            override fun apply(
                ride: RideRequest,
            ): String =
                ride.getRequestId()
        }

        /**
         * Keeps only the pending request list from the pair.
         */
        object RequestListMapper : Function<Pair<ArrayList<RideRequest>, Boolean>, ArrayList<RideRequest>> {
            override fun apply(
                it: Pair<ArrayList<RideRequest>, Boolean>
            ): ArrayList<RideRequest> =
                it.first
        }

        /**
         * Feeds requestCodeMap, used for the sheet and the analytics code.
         */
        object RequestCodeInfoMapper : Function<RideRequest, CodeInfo> {
            override fun apply(
                it: RideRequest
            ): CodeInfo =
                it.getCodeInfo()
        }

        /**
         * Turns the combined triple into the tuple read by the screen-state builder.
         */
        object SixthMapper : Function<Triple<HiFive<String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo>, UserSettings, BottomSheetValue>, Sixth<UserSettings, String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo>> {
            /**
             * Puts the settings first and keeps the five packed values in order, dropping the
             * sheet value. Example: (HiFive(id, ride, media, division, code), settings, Collapsed)
             * becomes Sixth(settings, id, ride, media, division, code).
             */
            override fun apply(
                it: Triple<HiFive<String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo>, UserSettings, BottomSheetValue>
            ): Sixth<UserSettings, String, Ride, RideRequestMedia, RideRequest.CarClass.SettingsAndMedia, CodeInfo> =
                Sixth(
                    it.second,
                    it.first.first,
                    it.first.second,
                    it.first.third,
                    it.first.fourth,
                    it.first.fifth
                )
        }
    }
}

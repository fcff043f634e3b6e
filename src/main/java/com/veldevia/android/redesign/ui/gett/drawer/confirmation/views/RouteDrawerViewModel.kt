/*
 * Drives the route section of the order confirmation drawer for two UIs: a Compose drawer held in
 * drawerState and a classic XML view fed through LiveData fields. activate() subscribes to the
 * confirmation drawer's route modes, binds each mode into drawerState and posts an XML copy, and
 * sends taps from either UI through private subjects to address selection, screen navigation and
 * analytics. Contact rows animate open when a contact id differs from the one remembered from
 * earlier states, or when the selected class turns business; each animation waits until the drawer
 * is visible. deactivate() collapses the rows and forgets the remembered ids, so the next
 * activation compares against nothing. UiMode.Show holds one snapshot of the order and derives
 * every row's titles, note models, route action and stop rows from it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.toGeocodes
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility.Gone as GoneAccessibility
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility.ShowDestination
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility.ShowPickup
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility.ShowPickupAndDestination
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAnimation.Animate
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAnimation.KeepCloseAndDontAnimate
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.route.compose.RouteContainerViewState
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import unnamed.ConfirmationDrawerNavigator
import unnamed.ContactUiParams
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OrderConfirmationViewModel
import unnamed.ActionState
import unnamed.RouteUiState

/**
 * View model of the route rows in the confirmation drawer, built on the flow's order params, ride
 * state and action processor. It does nothing until activate() subscribes its streams, and it must
 * be activated again after each deactivate().
 */
@Suppress("UseDataClass")
class RouteDrawerViewModel(private val gettFlow: GettFlow) : BaseDrawerViewModel() {
    /**
     * addressSelection supplies the route modes and the debounced confirm, and receives the chosen
     * address type. divisionStates supplies the ride state that gates the stop-point clicks.
     * mediaSettings supplies the selected class data and the media settings, and tracks search
     * focus.
     */
    private val addressSelection = gettFlow.orderParams.confirmationDrawer
    private val divisionStates = gettFlow.rideStateInteractor
    private val mediaSettings = gettFlow.actionProcessor
    /**
     * Each Compose callback only forwards into one of the subjects declared below. The lambdas
     * read those fields when they run, not when drawerState is built.
     */
    val drawerState = RouteContainerViewState(
        additionalFieldsAdditionalFieldFieldClicked = { data -> additionalFieldSubject.onNext(data) },
        pickupEditCallback = { pickupTapSubject.onNext(Unit) },
        destinationEditCallback = { destinationTapSubject.onNext(Unit) },
        contactClickCallback = { searchFocus -> showContactScreen(searchFocus) }
    )

    /**
     * A PublishSubject keeps no value, so a tap made while no activate() subscription is live is
     * lost. carClassClickSubject carries edit-route taps and mediaClickSubject carries add-stop
     * taps; the values pushed into them are never read.
     */
    private val pickupTapSubject = PublishSubject.create<Unit>()
    private val destinationTapSubject = PublishSubject.create<Unit>()
    private val searchFocusSubject = PublishSubject.create<SearchFocusTypes>()
    private val carClassClickSubject = PublishSubject.create<Any>()
    private val mediaClickSubject = PublishSubject.create<Any>()
    private val additionalFieldSubject = PublishSubject.create<InternalAdditionalFieldsUiDataModel>()

    /**
     * The streams of the classic XML drawer (RouteDrawerView). They carry what drawerState shows
     * the Compose drawer: the route rows, the contact animation, the contact screen to open and
     * the shake of missing fields; the edit taps go into the same subjects as the Compose taps.
     */
    val routeUiModeEvent = MutableLiveData<RouteUiMode>()
    val routeAnimationEvent = MutableLiveData<RouteAnimation>()
    val chooseContactEvent = SingleTriggerLiveData<ChooseContactScreenParams>()
    val shakeItemsEvent = SingleTriggerLiveData<Unit>()
    val pickupEditClickEvent: PublishSubject<Unit> get() = pickupTapSubject
    val destinationEditClickEvent: PublishSubject<Unit> get() = destinationTapSubject

    /**
     * Wires the route-mode, tap, contact-animation and confirm streams. The route modes and
     * contact modes are built first because several later chains start from them.
     */
    @Suppress("MagicNumber")
    override fun activate() {
        super.activate()

        Logger.d("onAttachedToDrawer")

        // routeUiModes feeds both the row binding just below and contactAccessibility.
        val routeUiModes = addressSelection
            .routeUiMode
            .shareInScope()

        // defaultIfEmpty yields Gone only if the route modes complete without emitting anything.
        // distinctUntilChanged keeps a repeated, equal contact mode from recomputing the animation
        // flags.
        val contactAccessibility = routeUiModes
            .map { uiMode -> uiMode.contactMode() }
            .defaultIfEmpty(GoneAccessibility)
            .distinctUntilChanged()
            .shareInScope()

        // Every mode is bound into the Compose state and also converted for the XML view. Both use
        // the same edit-route and add-stop callbacks, while stop rows get a no-op edit callback.
        routeUiModes.subscribe { uiMode ->
            Logger.d("routeUiMode: $uiMode")
            drawerState.bindRouteUiMode(
                routeUiMode = uiMode,
                onEditRouteClicked = {
                    carClassClickSubject.onNext(true)
                },
                onAddStopPointClicked = {
                    mediaClickSubject.onNext(true)
                },
                onEditStopPointClick = { _ -> },
            )
            routeUiModeEvent.postValue(uiMode.toRouteUiMode())
        }.disposeOnDeactivate()

        // Both taps become an address type built with false. The explicit type argument makes the
        // merged stream carry ConfirmationDrawerNavigator.AddressType rather than one subtype.
        Observable.merge(
            pickupTapSubject.map<ConfirmationDrawerNavigator.AddressType> { ConfirmationDrawerNavigator.AddressType.Pickup(false) },
            destinationTapSubject.map { ConfirmationDrawerNavigator.AddressType.Destination(false) },
        )
            .subscribe { type ->
                Logger.d("addressClicked: $type")
                addressSelection.selectAddressType(type)
            }
            .disposeOnDeactivate()

        // Each additional-field tap that passes throttleOnClick opens the editing screen for the
        // exact model carried by the tap.
        additionalFieldSubject
            .throttleOnClick()
            .subscribe { model ->
                composeState.openActivity(ScreenDestination.AdditionalFieldsScreen(model))
            }
            .disposeOnDeactivate()

        // The tracking subscription returned for each focus change is registered for disposal as
        // well, so a pending one ends together with the drawer.
        searchFocusSubject
            .throttleOnClick()
            .subscribe { types ->
                mediaSettings.trackSearchFocus(types).disposeOnDeactivate()
            }
            .disposeOnDeactivate()

        // withLatestFrom drops clicks until the order state and the media and settings have each
        // emitted.
        // Clicks are also ignored unless the ride state is OrderState.Data.
        mediaClickSubject
            .throttleOnClick()
            .withLatestFrom(divisionStates.getResultFlow())
            .map { it.second }
            .filter { divisionUpdates -> divisionUpdates is OrderState.Data }
            .withLatestFrom(mediaSettings.observeMediaAndSettings())
            .map { it.second }
            .doOnNext {
                // The add-stop event is tracked only for clicks that passed the ride-state filter
                // and found media settings. Right after, the search screen opens with route params
                // built from those settings and the order state store.
                AnalyticsEventTracker.getInstance().trackAddStopPointClicked()
            }
            .subscribe { mediaAndSetting ->
                composeState.openActivity(
                    ScreenDestination.EditSearchAddress(
                        SearchAddressModes.OrderFlow.createRouteParams(mediaAndSetting, gettFlow.orderStateStore)
                    )
                )
            }
            .disposeOnDeactivate()

        // Edit-route taps go through the same throttle and ride-state gate as add-stop taps. The
        // cast after the filter cannot fail, because only OrderState.Data gets past it.
        carClassClickSubject
            .throttleOnClick()
            .withLatestFrom(divisionStates.getResultFlow())
            .map { it.second }
            .filter { divisionUpdates -> divisionUpdates is OrderState.Data }
            .map { divisionUpdates -> (divisionUpdates as OrderState.Data).selectedClass.carClass }
            .doOnNext {
                // The event is tracked for every click that gets past the filter, including clicks
                // where the class lacks stop points and no screen opens.
                AnalyticsEventTracker.getInstance()
                    .trackEditRouteClicked()
            }
            .subscribe { division ->
                if (division.hasMaxStopPoints()) {
                    composeState.openActivity(
                        ScreenDestination.EditRoute()
                    )
                }

            }.disposeOnDeactivate()

        // Each shown contact mode becomes animation flags by comparing its contact ids with the
        // ids remembered from earlier states. Gone modes stop here, so hiding the contacts leaves
        // the current animation as it is.
        val contactUiParams = contactAccessibility
            .filter { it !is GoneAccessibility }
            .map { uiMode -> computeUiModeByClass(uiMode) }
            .shareInScope()

        // Emits only real switches of the business flag for non-special classes, and never the
        // first value seen. For example, with isBusiness values false, false, true,
        // distinctUntilChanged gives false and true, and skip(1) leaves only true.
        val expectedSelectedCategory = mediaSettings
            .observeSelectedClassData()
            .filter { selectedClass -> !selectedClass.carClass.isSpecialCategory }
            .map { selectedClass -> selectedClass.isBusiness }
            .distinctUntilChanged()
            .skip(1)
            .shareInScope()

        // A business switch re-evaluates the latest contact mode. withLatestFrom drops any switch
        // that arrives before a contact mode has been seen, and the filter drops switches while
        // the contacts are Gone.
        val uiModeForLinearCategory = expectedSelectedCategory
            .withLatestFrom(contactAccessibility)
            .filter { (_, uiModeForContact) -> uiModeForContact !is GoneAccessibility }
            .map { (selectedCategory, uiModeForContact) ->
                computeBusinessUiMode(
                    uiMode = uiModeForContact,
                    isBusiness = selectedCategory
                )
            }

        // Contact changes and business switches share one stream of animation states, which both
        // the animation chain and the id recorder read.
        val routeUiStates = Observable.merge(
            contactUiParams,
            uiModeForLinearCategory.shareInScope(),
        ).shareInScope()

        // switchMap holds each state until the drawer reports it is visible, then applies it once.
        // A newer state that arrives first cancels the wait, so only the latest pending state
        // animates.
        routeUiStates
            .switchMap { params ->
                observeVisibility()
                    .filter { isVisible -> isVisible }
                    .take(1L)
                    .map { params }
            }
            .subscribe { params ->
                Logger.d("animateContact: $params")
                animateContact(params)
            }
            .disposeOnDeactivate()

        // Remembers the contact ids of each shown state: the destination id goes to primaryClassId
        // and the pickup id to secondaryClassId. computeUiModeByClass then keeps those same
        // contacts closed the next time they appear.
        routeUiStates.filter { params -> params.contactMode !is GoneAccessibility }
            .subscribe { params ->
                when (val model = params.contactMode) {
                    // This branch is never reached after the filter above; it is kept so that the
                    // when covers every case.
                    GoneAccessibility -> {

                    }

                    is ShowDestination -> {
                        primaryClassId = model.contact.id
                    }

                    is ShowPickup -> {
                        secondaryClassId = model.contact.id
                    }

                    is ShowPickupAndDestination -> {
                        secondaryClassId = model.pickup.id
                        primaryClassId = model.destination.id
                    }
                }
            }
            .disposeOnDeactivate()

        // On each debounced confirm, pending warnings are applied to the Compose rows and the XML
        // view is told to shake its items.
        addressSelection
            .debouncedConfirm()
            .subscribe {
                Logger.d("shakeItems")
                drawerState.applyPendingWarnings()
                shakeItemsEvent.postValue(Unit)
            }
            .disposeOnDeactivate()
    }

    /**
     * Subscriptions of an active drawer end when it deactivates.
     */
    private fun Disposable.disposeOnDeactivate() {
        addDisposable(this)
    }

    /**
     * Compose contact click: it tracks the location tag of the contact type for the flow type,
     * plus the flow's analytics name, then opens the contact details screen with the same params.
     */
    private fun showContactScreen(screenParam: ContactScreenParams) {
        AnalyticsEventTracker.getInstance().trackChoosePassengerClicked(
            screenParam.contactType.getLocationTag(screenParam.flowType),
            screenParam.flowType.analyticsName,
        )

        composeState.openActivity(ScreenDestination.ContactDetailsScreen(screenParam))
    }

    /**
     * The XML drawer's contact click: tracked as the Compose one, then the view opens the contact
     * screen from chooseContactEvent.
     */
    fun openChooseContact(screenParams: ChooseContactScreenParams) {
        AnalyticsEventTracker.getInstance().trackChoosePassengerClicked(
            screenParams.contactType.getLocationTag(screenParams.flowType),
            screenParams.flowType.analyticsName,
        )
        chooseContactEvent.postValue(screenParams)
    }

    /**
     * The XML drawer's rows, built from the same mode and in the same way as drawerState's
     * (RouteContainerViewState.bindRouteUiMode): the pickup row carries the contact of
     * findDestinationContactFlow and the destination row that of findPickupContactFlow, as there.
     */
    private fun UiMode.toRouteUiMode(): RouteUiMode = when (this) {
        UiMode.Gone -> RouteUiMode.Empty
        is UiMode.Show -> RouteUiMode.Active(
            RouteUiParams(
                pickupAddress = getPickupSelectionName(),
                pickupSubtitle = pickupTitle(),
                isPickupEditable = isPickupMandatory(),
                isPickupDetailsRequired = isPickupNoteMissing(),
                pickupAdditionalFields = createPickupNote(),
                destinationAddress = destinationNote(),
                destinationSubtitle = destinationTitle(),
                isDestinationDetailsRequired = isDestinationNoteMissing(),
                destinationAdditionalFields = createDestinationNote(),
                isDestinationFixed = orderIsMissingARequiredDestination,
                isDestinationPreset = isDestinationBlank(),
                shouldMarkRequiredFields = isMarkFields,
                routeAction = buildEditRouteItem(
                    onEditRouteClicked = { carClassClickSubject.onNext(true) },
                    onAddStopPointClicked = { mediaClickSubject.onNext(true) },
                ),
                stops = buildStopPointItems { _ -> },
                pickupContact = findDestinationContactFlow()?.toRouteContactParams(),
                destinationContact = findPickupContactFlow()?.toRouteContactParams(),
            )
        )
    }

    /**
     * A contact counts as selected while its mandatory-contact error is not shown.
     */
    private fun ContactUiParams.toRouteContactParams() = RouteContactParams(
        contact = contact,
        isSelected = !isShowMandatoryError,
        flowType = flowType,
        title = accessibilityText,
    )

    /**
     * Collapses both contact rows in both UIs. The Gone contact mode passed here is not read by
     * animateContact.
     */
    fun resetAnimation() {
        animateContact(RouteUiState(KeepCloseAndDontAnimate, KeepCloseAndDontAnimate, GoneAccessibility))
    }

    /**
     * Maps each flag to a Boolean and hands the pair to both UIs. For example, Animate for pickup
     * and KeepCloseAndDontAnimate for destination sets pickup true and destination false in
     * drawerState, and posts Expanded and Collapsed to the XML view.
     */
    private fun animateContact(animate: RouteUiState) {
        val animatePickup = when (animate.animatePickup) {
            Animate -> true
            KeepCloseAndDontAnimate -> false
        }
        val animateDestination = when (animate.animateDestination) {
            Animate -> true
            KeepCloseAndDontAnimate -> false
        }

        drawerState.setAnimations(
            animatePickup = animatePickup,
            animateDestination = animateDestination,
        )
        // postValue delivers on the main thread. If two values are posted before delivery, only
        // the later one reaches the observers.
        routeAnimationEvent.postValue(
            RouteAnimation(
                pickupState = if (animatePickup) PeekState.Expanded else PeekState.Collapsed,
                destinationState = if (animateDestination) PeekState.Expanded else PeekState.Collapsed,
            )
        )
    }

    /**
     * Besides the base teardown, it collapses the rows and clears both remembered ids. The first
     * contacts shown after the next activate() therefore animate again.
     */
    override fun deactivate() {
        super.deactivate()
        resetAnimation()
        secondaryClassId = null
        primaryClassId = null
    }
    /**
     * Id of the last pickup contact that was shown (secondaryClassId) and of the last destination
     * contact (primaryClassId). Both are written by the recorder in activate(), read by
     * computeUiModeByClass and reset by deactivate().
     */
    private var secondaryClassId: Long? = null
    private var primaryClassId: Long? = null

    /**
     * Animation flags after a switch of the business flag. Example: ShowPickupAndDestination with
     * isBusiness true, a pickup that is the current user and a destination contact that is someone
     * else gives pickup KeepCloseAndDontAnimate and destination Animate. With isBusiness false,
     * both rows stay closed.
     */
    private fun computeBusinessUiMode(
        uiMode: ContactAccessibility,
        isBusiness: Boolean,
    ): RouteUiState {
        return when (uiMode) {
            GoneAccessibility -> {
                RouteUiState(
                    animatePickup = KeepCloseAndDontAnimate,
                    animateDestination = KeepCloseAndDontAnimate,
                    contactMode = uiMode
                )
            }

            is ShowDestination -> {
                // Animates only for a business class, a contact that is not the rider's own, and a
                // contact id other than 4831L. The same rule applies to pickup and destination
                // below.
                val animateBottom = if (
                    isBusiness && uiMode.contact.id != 4831L && !uiMode.contact.isCurrentUser
                ) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }

                RouteUiState(
                    animatePickup = KeepCloseAndDontAnimate,
                    animateDestination = animateBottom,
                    contactMode = uiMode
                )
            }

            is ShowPickup -> {
                val animateTop = if (
                    isBusiness && uiMode.contact.id != 4831L && !uiMode.contact.isCurrentUser
                ) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }
                RouteUiState(
                    animatePickup = animateTop,
                    animateDestination = KeepCloseAndDontAnimate,
                    contactMode = uiMode
                )
            }

            is ShowPickupAndDestination -> {
                val animateTop = if (
                    isBusiness && uiMode.pickup.id != 4831L && !uiMode.pickup.isCurrentUser
                ) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }

                val animateBottom = if (
                    isBusiness && uiMode.destination.id != 4831L && !uiMode.destination.isCurrentUser
                ) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }

                RouteUiState(
                    animatePickup = animateTop,
                    animateDestination = animateBottom,
                    contactMode = uiMode
                )
            }
        }
    }

    /**
     * Animation flags for a new contact mode: a row animates unless its contact id equals the id
     * remembered for that side. Example: with primaryClassId 7, ShowDestination with contact 7
     * keeps the destination closed, contact 9 animates it, and a null id (as after deactivate)
     * always animates.
     */
    private fun computeUiModeByClass(uiMode: ContactAccessibility): RouteUiState {
        return when (uiMode) {
            GoneAccessibility -> {
                RouteUiState(
                    animatePickup = KeepCloseAndDontAnimate,
                    animateDestination = KeepCloseAndDontAnimate,
                    contactMode = uiMode
                )
            }

            is ShowDestination -> {
                val animateBottom = if (primaryClassId == null || primaryClassId != uiMode.contact.id) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }
                RouteUiState(
                    animatePickup = KeepCloseAndDontAnimate,
                    animateDestination = animateBottom,
                    contactMode = uiMode
                )
            }

            is ShowPickup -> {
                val animateTop = if (secondaryClassId == null || secondaryClassId != uiMode.contact.id) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }
                RouteUiState(
                    animatePickup = animateTop,
                    animateDestination = KeepCloseAndDontAnimate,
                    contactMode = uiMode
                )
            }

            is ShowPickupAndDestination -> {
                val animateTop = if (secondaryClassId == null || secondaryClassId != uiMode.pickup.id) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }

                val animateBottom = if (primaryClassId == null || primaryClassId != uiMode.destination.id) {
                    Animate
                } else {
                    KeepCloseAndDontAnimate
                }

                RouteUiState(
                    animatePickup = animateTop,
                    animateDestination = animateBottom,
                    contactMode = uiMode
                )
            }
        }
    }

    /**
     * The XML drawer's route: Empty hides it, Active shows the rows of [params].
     */
    sealed class RouteUiMode {
        data object Empty : RouteUiMode()
        data class Active(val params: RouteUiParams) : RouteUiMode()
    }

    /**
     * Snapshot for the XML rows, filled only by toRouteUiMode. routeAction carries callbacks that
     * push into this view model's subjects, while the edit callbacks inside stops do nothing.
     */
    data class RouteUiParams(
        val pickupAddress: String?,
        val pickupSubtitle: String?,
        val isPickupEditable: Boolean,
        val isPickupDetailsRequired: Boolean,
        val pickupAdditionalFields: InternalAdditionalFieldsUiDataModel?,
        val destinationAddress: String?,
        val destinationSubtitle: String?,
        val isDestinationDetailsRequired: Boolean,
        val destinationAdditionalFields: InternalAdditionalFieldsUiDataModel?,
        val isDestinationFixed: Boolean,
        val isDestinationPreset: Boolean,
        val shouldMarkRequiredFields: Boolean,
        val routeAction: ActionState?,
        val stops: List<RouteStepState>,
        val pickupContact: RouteContactParams?,
        val destinationContact: RouteContactParams?,
    )

    /**
     * title holds the contact's accessibility text, and isSelected comes from the
     * mandatory-contact error flag.
     */
    data class RouteContactParams(
        val contact: Contact,
        val isSelected: Boolean,
        val flowType: ContactFlowType,
        val title: String,
    )

    /**
     * Whether each contact row of the XML drawer opens animated (Expanded) or stays closed.
     */
    data class RouteAnimation(
        val pickupState: PeekState,
        val destinationState: PeekState,
    )

    /**
     * Route state of the drawer: Gone when there is no route, and Show with the pickup,
     * destination, stops, ride state, texts and contact mode of one moment. Show's methods derive
     * every row value from that snapshot alone.
     */
    sealed class UiMode {

        /**
         * Gone pairs a Gone contact mode with an empty address, so callers handle both cases with
         * the same pair shape.
         */
        fun contactWithDestination(): Pair<ContactAccessibility, GettAddressData> {
            return when (this) {
                is Show -> Pair(contactUiMode, destination)
                Gone -> Pair(GoneAccessibility, GettAddressData.Empty)
            }
        }

        fun contactWithPickup(): Pair<ContactAccessibility, GettAddressData> {
            return when (this) {
                is Show -> Pair(contactUiMode, pickup)
                Gone -> Pair(GoneAccessibility, GettAddressData.Empty)
            }
        }

        /**
         * Source of contactAccessibility in activate(); a Gone route always means hidden contacts.
         */
        fun contactMode(): ContactAccessibility {
            return when (this) {
                is Show -> contactUiMode
                Gone -> GoneAccessibility
            }
        }

        /**
         * Null for Gone, and also whenever toPickupAccessibility gives no contact params for the
         * pickup label.
         */
        fun pickupContactFlowType(): ContactFlowType? {
            return when (this) {
                is Show -> contactUiMode.toPickupAccessibility(category.texts.contactTexts.passengerTexts.pickupLabel)?.flowType
                Gone -> null
            }
        }

        /**
         * Same as pickupContactFlowType but for the destination side, using the destination label.
         */
        fun destinationContactFlowType(): ContactFlowType? {
            return when (this) {
                is Show -> contactUiMode.toDestinationAccessibility(category.texts.contactTexts.passengerTexts.destinationLabel)?.flowType
                Gone -> null
            }
        }

        data object Gone : UiMode()

        data class Show(
            val pickup: GettAddressData.Data,
            val destination: GettAddressData,
            val stopPoints: List<GettAddress>,
            val divisionState: OrderState,
            val category: BookingState,
            val orderIsMissingARequiredDestination: Boolean,
            val mandatoryPickupStatus: OrderConfirmationViewModel.MandatoryPickupStatus,
            val contactUiMode: ContactAccessibility,
            val isStopPointsEnabled: Boolean,
            val isMarkFields: Boolean,
        ) : UiMode() {
            /**
             * An empty destination gives "" from destinationNote, so it counts as blank.
             */
            fun isDestinationBlank(): Boolean = destinationNote().isNullOrBlank()
            /**
             * True only when a mandatory pickup selection exists and its point has been chosen.
             */
            fun isPickupMandatory() =
                pickup.address.mandatoryPickupSelection != null && mandatoryPickupStatus.isPointChosen

            /**
             * Builds the subtitle in steps, each of which can override the one before: the city,
             * then the chosen mandatory selection, then the address-note title when the class
             * shows a full pickup address, with the required label in parentheses if that address
             * is mandatory. An entered pickup note wins over all of these and is returned at once.
             * For example, a note title T with required label R gives "T (R)".
             */
            fun pickupTitle(): String? {
                var pickupTitle: String? = pickup.address.geocode.getCity()
                val mandatoryUserSelection = pickup.address.mandatoryPickupSelection
                if (mandatoryUserSelection != null &&
                    mandatoryPickupStatus.isPointChosen
                ) {
                    pickupTitle = mandatoryUserSelection.toString()
                }

                // Index 1 is what every pickup method passes to getFullAddressPrimary, and index 2
                // is what every destination method passes.
                if (divisionState is OrderState.Data &&
                    divisionState.selectedClass.carClass.getFullAddressPrimary(1).isShowFullAddress
                ) {
                    pickupTitle = category.texts.addressTexts.addressNote.title

                    if (divisionState.selectedClass.carClass.getFullAddressPrimary(1).isFullAddressMandatory) {
                        pickupTitle = "$pickupTitle (${category.texts.commonTexts.requiredLabel})"
                    }

                    val pickupNote = divisionState.additionalFieldAdded.pickupNote

                    if (!pickupNote.isNullOrEmpty()) {
                        return pickupNote
                    }
                }

                return pickupTitle
            }

            /**
             * Starts as null, so a destination without data has no subtitle unless the required
             * label applies. For a destination with data it follows the same steps as pickupTitle,
             * except that an entered note only replaces the title and then runs through the check
             * below.
             */
            fun destinationTitle(): String? {
                var destinationTitle: String? = null
                if (destination is GettAddressData.Data) {
                    destinationTitle = destination.address.geocode.getCity()

                    if (divisionState is OrderState.Data &&
                        divisionState.selectedClass.carClass.getFullAddressPrimary(2).isShowFullAddress
                    ) {
                        destinationTitle = category.texts.addressTexts.addressNote.title

                        if (divisionState.selectedClass.carClass.getFullAddressPrimary(2).isFullAddressMandatory) {
                            destinationTitle = "$destinationTitle (${category.texts.commonTexts.requiredLabel})"
                        }

                        val destinationNote = divisionState.additionalFieldAdded.destinationNote

                        if (!destinationNote.isNullOrEmpty()) {
                            destinationTitle = destinationNote
                        }
                    }
                }

                // A non-blank first row keeps the computed title. Otherwise a missing required
                // destination shows the required label; for example, an empty destination with
                // orderIsMissingARequiredDestination set yields requiredLabel.
                return if (destinationNote()?.isNotBlank() == true) {
                    destinationTitle
                } else if (orderIsMissingARequiredDestination) {
                    this.category.texts.commonTexts.requiredLabel
                } else {
                    destinationTitle
                }
            }

            /**
             * Despite its name, this is the destination's address line (the first geocode row),
             * which fills the destination row's main text. It is "" for an empty destination.
             */
            fun destinationNote(): String? {
                return when (destination) {
                    is GettAddressData.Data -> destination.address.geocode.getFirstRow()
                    is GettAddressData.Empty -> ""
                }
            }

            /**
             * Returns true only when the pickup note is enabled, mandatory and still empty. Once a
             * note is entered it returns false.
             */
            fun isPickupNoteMissing(): Boolean {
                if (divisionState is OrderState.Data &&
                    divisionState.selectedClass.carClass.getFullAddressPrimary(1).isShowFullAddress
                ) {
                    val isMandatory = divisionState.selectedClass.carClass.getFullAddressPrimary(1).isFullAddressMandatory
                    if (!divisionState.additionalFieldAdded.pickupNote.isNullOrEmpty()) {
                        return false
                    }

                    return isMandatory
                }

                return false
            }

            /**
             * Follows the rule of isPickupNoteMissing for the destination, and is also false
             * whenever the destination holds no data.
             */
            fun isDestinationNoteMissing(): Boolean {
                if (destination is GettAddressData.Data && divisionState is OrderState.Data
                ) {
                    if (divisionState.selectedClass.carClass.getFullAddressPrimary(2).isShowFullAddress) {
                        val isMandatory = divisionState.selectedClass.carClass.getFullAddressPrimary(2).isFullAddressMandatory
                        if (!divisionState.additionalFieldAdded.destinationNote.isNullOrEmpty()) {
                            return false
                        }
                        return isMandatory
                    }
                }
                return false
            }

            /**
             * Contact params for the pickup side, labelled with the pickup text. They are null
             * when the contact mode gives none for that side.
             */
            fun findPickupContactFlow(): ContactUiParams? {
                return contactUiMode.toPickupAccessibility(category.texts.contactTexts.passengerTexts.pickupLabel)
            }

            fun findDestinationContactFlow(): ContactUiParams? {
                return contactUiMode.toDestinationAccessibility(category.texts.contactTexts.passengerTexts.destinationLabel)
            }

            /**
             * A note model exists only when the selected class shows a full pickup address;
             * otherwise the result is null and the row has no note field. The note defaults to "",
             * and it counts as mandatory only while it is required and still empty.
             */
            fun createPickupNote(): InternalAdditionalFieldsUiDataModel? {
                if (divisionState is OrderState.Data &&
                    divisionState.selectedClass.carClass.getFullAddressPrimary(1).isShowFullAddress
                ) {
                    val alreadyHaveSubtitle = divisionState.additionalFieldAdded.pickupNote
                    return createAddressNoteModel(
                        note = alreadyHaveSubtitle ?: "",
                        title = category.texts.addressNoteTexts.pickupTitle,
                        subTitle = divisionState.selectedClass.carClass.getFullAddressPrimary(1).fullAddressSubtitle,
                        isMandatory = isPickupNoteMissing(),
                        type = "address_note_field_pickup"
                    ).apply {
                        isPickupNote = true
                    }
                }
                return null
            }

            /**
             * Same as createPickupNote for the destination, and also null when the destination
             * holds no data.
             */
            fun createDestinationNote(): InternalAdditionalFieldsUiDataModel? {
                if (destination is GettAddressData.Data && divisionState is OrderState.Data
                ) {
                    if (divisionState.selectedClass.carClass.getFullAddressPrimary(2).isShowFullAddress) {
                        val alreadyHaveSubtitle = divisionState.additionalFieldAdded.destinationNote
                        return createAddressNoteModel(
                            note = alreadyHaveSubtitle ?: "",
                            title = category.texts.addressNoteTexts.destinationTitle,
                            subTitle = divisionState.selectedClass.carClass.getFullAddressPrimary(2).fullAddressSubtitle,
                            isMandatory = isDestinationNoteMissing(),
                            type = "address_note_field_destination"
                        ).apply {
                            isDestinationNote = true
                        }
                    }
                }

                return null
            }

            /**
             * Row text for the pickup: the chosen mandatory selection's title when a point was
             * chosen, otherwise the geocode's first row.
             */
            fun getPickupSelectionName(): String? {
                val selection = pickup.address.mandatoryPickupSelection

                return if (selection != null && mandatoryPickupStatus.isPointChosen) {
                    selection.getTitle()
                } else {
                    pickup.address.geocode.getFirstRow()
                }
            }

            /**
             * Builds the free-text editing model shared by both address notes. type tells the
             * pickup note and the destination note apart. Null title or subtitle becomes "", there
             * is no character counter, and entries are not checked against a server list.
             */
            private fun createAddressNoteModel(
                note: String,
                title: String?,
                subTitle: String?,
                isMandatory: Boolean,
                type: String,
            ): InternalAdditionalFieldsUiDataModel {
                val orderField = OrderField().also {
                    it.type = type
                    it.isMandatory = isMandatory
                }

                return InternalAdditionalFieldsUiDataModel(
                    orderField,
                    note
                ).also { model ->
                    model.screenTitle = title ?: ""
                    model.screenSubtitle = subTitle ?: ""
                    model.stringCounter = null
                    model.isVerticalScrollBarEnabled = true
                    model.freeTextMaxLine = 5
                    model.validateByServerList = false
                    model.allowFreeText = true
                }
            }

            /**
             * Gives null (no action) when stop points are disabled, the ride state is not Data, or
             * the class lacks hasMaxStopPoints. Otherwise it gives "edit route" when stops already
             * exist and "add stop" when there are none; for example, an empty stop list wires
             * onAddStopPointClicked.
             */
            @Suppress("LongParameterList")
            fun buildEditRouteItem(
                onEditRouteClicked: () -> Unit,
                onAddStopPointClicked: () -> Unit,
            ): ActionState? {
                if (!isStopPointsEnabled) {
                    return null
                }
                val carClass = (divisionState as? OrderState.Data)?.selectedClass?.carClass
                    ?: return null
                if (!carClass.hasMaxStopPoints()) {
                    return null
                }
                if (stopPoints.isNotEmpty()) {
                    return ActionState(
                        NativeText.Simple(category.texts.routeTexts.stopPointTexts.editRoute),
                        onEditRouteClicked
                    )
                }
                return ActionState(
                    NativeText.Simple(category.texts.routeTexts.stopPointTexts.addStop),
                    onAddStopPointClicked
                )
            }

            /**
             * Empty when stop points are disabled or the ride state is not Data. Otherwise the
             * selected class filters the stops, and each remaining geocode becomes a row with its
             * first row and city, using "" when either is missing.
             */
            fun buildStopPointItems(onEditStopPointClick: (RouteStepState) -> Unit): List<RouteStepState> {
                if (!isStopPointsEnabled) {
                    return emptyList()
                }
                val activeStopPoints = (divisionState as? OrderState.Data)?.selectedClass
                    ?.filterStopPoints(stopPoints) ?: emptyList()
                return if (activeStopPoints.isNotEmpty()) {
                    val geocodes = activeStopPoints.toGeocodes()
                    // index + 1 numbers the steps from 1, so two active stops become
                    // StopPointStep(1) and StopPointStep(2).
                    geocodes.mapIndexed { index, geocode ->
                        RouteStepState(
                            type = StepType.StopPointStep(index = index + 1),
                            title = (geocode.getFirstRow() ?: "").toNativeText(),
                            subTitle = (geocode.getCity() ?: "").toNativeText(),
                            onEditClicked = onEditStopPointClick
                        )
                    }
                } else {
                    emptyList()
                }
            }

        }
    }
}

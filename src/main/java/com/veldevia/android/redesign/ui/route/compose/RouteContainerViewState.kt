/*
 * Holds the Compose state of a route card (visibility, pickup and destination steps, stop points
 * and an action button) and fills it from a route drawer UI mode. bindRouteUiMode is the main
 * entry: it either hides the card or fills both steps through setPickupFields and
 * setDestinationFields, then sets the action and stop points, and sets or clears each step's
 * contact. Warnings passed to the field setters are only stored in pickupWarning and
 * destinationWarning, with the visible flag reset to false; they appear when applyPendingWarnings
 * runs afterwards. The field setters use the string "DEFAULT" and the noOp lambdas to tell "not
 * given" apart from an explicit null.
 */
package com.veldevia.android.redesign.ui.route.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.utils.Contact
import unnamed.AccessibilityParams
import unnamed.ActionState
import unnamed.AnalyticsEventTracker
import unnamed.ContactUiParams
import unnamed.Logger
import unnamed.PassengerEntityState

/**
 * State holder for the route container component.
 * Holds all the state needed to render the route container UI.
 */
data class RouteContainerViewState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val pickup: MutableState<RouteStepState> = mutableStateOf<RouteStepState>(RouteStepState.create(StepType.PickupStep())),
    val destination: MutableState<RouteStepState> = mutableStateOf<RouteStepState>(RouteStepState.create(StepType.DestinationStep())),
    val action: MutableState<ActionState?> = mutableStateOf(null),
    val stopPoints: MutableList<RouteStepState> = mutableStateListOf(),
    val additionalFieldsAdditionalFieldFieldClicked: (InternalAdditionalFieldsUiDataModel) -> Unit = { _ -> },
    val pickupEditCallback: () -> Unit = {},
    val destinationEditCallback: () -> Unit = {},
    val contactClickCallback: (ContactScreenParams) -> Unit = { _ -> }
) {
    companion object {
        // Sentinels meaning "leave the current handler untouched"
        val noOpAction: () -> Unit = {}
        val noOpEditAction: (RouteStepState) -> Unit = { _ -> }

        /**
         * Logs, then forwards to the given view state's pickupEditCallback. bindRouteUiMode
         * installs it as the pickup step's onEditClicked.
         */
        private fun invokePickupEdit(viewState: RouteContainerViewState, step: RouteStepState) {
            Logger.log("onPickupEditClicked")
            viewState.pickupEditCallback()
        }
        private fun invokeDestinationEdit(viewState: RouteContainerViewState, step: RouteStepState) {
            Logger.log("onDestinationEditClicked")
            viewState.destinationEditCallback()
        }
        /**
         * Pairs the Pickup screen type with the flow type from the contact params and passes the
         * result to contactClickCallback, which opens the contact screen.
         */
        private fun invokePickupContact(viewState: RouteContainerViewState, contactParams: ContactUiParams) {
            viewState.contactClickCallback(
                ContactScreenParams(
                    ContactScreenType.Pickup,
                    contactParams.flowType
                )
            )
        }
        private fun invokeDestinationContact(viewState: RouteContainerViewState, contactParams: ContactUiParams) {
            viewState.contactClickCallback(
                ContactScreenParams(
                    ContactScreenType.Destination,
                    contactParams.flowType
                )
            )
        }
    }

    // Pending warning flags written by the field setters. applyPendingWarnings reads them but
    // never resets them, so a true value stays set until a later setter call passes a non-null
    // showWarning.
    var pickupWarning = false
    var destinationWarning = false
    // Starts as null until setContext is called. Only setDestination reads it, to convert the
    // title and subtitle from the params.
    private var context: Context? = null

    fun setContext(context: Context?) {
        this.context = context
    }

    // Applies the warnings deferred by setPickupFields and setDestinationFields
    fun applyPendingWarnings() {
        // Can only switch warnings on: a false flag leaves the step's current showWarning
        // unchanged. Call it after the setters, because each setter that receives showWarning
        // resets the visible flag to false.
        if (pickupWarning) {
            pickup.value = pickup.value.copy(showWarning = true)
        }
        if (destinationWarning) {
            destination.value = destination.value.copy(showWarning = true)
        }
        refreshContactFlags()
    }

    /**
     * Sets the animate flag on the pickup and destination contacts, if present
     */
    fun setAnimations(animatePickup: Boolean, animateDestination: Boolean) {
        // Mutates the existing shouldAnimate state in place instead of copying the step. When a
        // step has no contact, the safe calls make its line do nothing.
        pickup.value.contactState.value?.shouldAnimate?.value = animatePickup
        destination.value.contactState.value?.shouldAnimate?.value = animateDestination
    }
     
    /**
     * Picks the subtitle style of the destination step
     */
    private fun getDestinationStyle(
        shouldMarkDestination: Boolean,
        mode: RouteDrawerViewModel.UiMode.Show,
    ): StepTextStyle {
        // Example: a note model exists, marking is on and the note is missing, giving
        // NegativeStyle; the same with the note filled, or with marking off, gives PrimaryStyle;
        // with no note model the result is DefaultStyle.
        val style = if (mode.createDestinationNote() != null) {
            if (shouldMarkDestination) {
                if (mode.isDestinationNoteMissing()) StepTextStyle.NegativeStyle else StepTextStyle.PrimaryStyle
            } else StepTextStyle.PrimaryStyle
        } else {
            StepTextStyle.DefaultStyle
        }
        return style
    }

    /**
     * Picks the subtitle style of the pickup step
     */
    private fun getPickupStyle(
        shouldMarkPickup: Boolean,
        mode: RouteDrawerViewModel.UiMode.Show,
    ): StepTextStyle {
        // Same decision as the destination style, using the pickup note model and the pickup
        // note-missing check.
        val style = if (mode.createPickupNote() != null) {
            if (shouldMarkPickup) {
                if (mode.isPickupNoteMissing()) StepTextStyle.NegativeStyle else StepTextStyle.PrimaryStyle
            } else StepTextStyle.PrimaryStyle
        } else {
            StepTextStyle.DefaultStyle
        }
        return style
    }
    
    // Removes the contact shown on the step
    private fun clearDestinationContact() {
        // Writes null into the step's existing contact holder rather than copying the step, so
        // anything observing that holder sees the removal.
        destination.value.contactState.value = null
    }

    private fun clearPickupContact() {
        pickup.value.contactState.value = null
    }

    /**
     * Bind the route UI state to the container widgets
     */
    fun bindRouteUiMode(
        routeUiMode: RouteDrawerViewModel.UiMode,
        onEditRouteClicked: () -> Unit,
        onAddStopPointClicked: () -> Unit,
        onEditStopPointClick: (RouteStepState) -> Unit
    ) {
        Logger.log("routeUiMode $routeUiMode")
        
        when (routeUiMode) {
            is RouteDrawerViewModel.UiMode.Gone -> isVisible.value = false
            is RouteDrawerViewModel.UiMode.Show -> {
                // Stop-point items are built first because their count decides editability. Both
                // steps are editable only when there are no stop points; with two stops, for
                // example, isEditable is false for both.
                isVisible.value = true
                val points = routeUiMode.buildStopPointItems(onEditStopPointClick)
                val shouldMarkStops = points.isEmpty()

                // Pickup (FROM)
                setPickupFields(
                    title = routeUiMode.getPickupSelectionName(),
                    subTitle = routeUiMode.pickupTitle(),
                    isEditable = shouldMarkStops,
                    subTitleStyle = routeUiMode.pickupTitle()
                        ?.let { getPickupStyle(routeUiMode.isMarkFields, routeUiMode) },
                    showWarning = routeUiMode.pickupTitle()?.let {
                        routeUiMode.isMarkFields && routeUiMode.isPickupNoteMissing()
                    },
                    onSubtitleClicked = if (routeUiMode.pickupTitle() == null) {
                        {}
                    } else {
                        { handlePickupClick(routeUiMode, this) }
                    },
                    onEditClicked = { invokePickupEdit(this, it) }
                )

                // Destination (TO)
                val arabicSupport = GettApplication.getAppContext()
                // Uses the destination note if it is not blank. Otherwise it uses the localized
                // "no destination" text from the application context, and an empty string if that
                // context is null.
                val toHint = routeUiMode.destinationNote()?.takeIf { !it.isNullOrBlank() }
                    ?: arabicSupport?.getString(R.string.no_destination_entered) ?: ""
                // Three handler outcomes: null when the destination is blank and the order lacks a
                // required destination, an empty lambda when there is no destination title, and
                // handleDestinationClick otherwise.
                setDestinationFields(
                    title = toHint,
                    subTitle = routeUiMode.destinationTitle(),
                    isEditable = shouldMarkStops,
                    subTitleStyle = routeUiMode.destinationTitle()
                        ?.let { getDestinationStyle(routeUiMode.isMarkFields, routeUiMode) },
                    showWarning = routeUiMode.destinationTitle()?.let {
                        routeUiMode.isMarkFields && routeUiMode.isDestinationNoteMissing()
                    },
                    onSubtitleClicked = if (routeUiMode.isDestinationBlank() && routeUiMode.orderIsMissingARequiredDestination) {
                        null
                    } else if (routeUiMode.destinationTitle() == null) {
                        {}
                    } else {
                        { handleDestinationClick(routeUiMode, this) }
                    },
                    onEditClicked = { invokeDestinationEdit(this, it) }
                )

                // Action (Edit Route button / Add stop point button)
                setAction(
                    routeUiMode.buildEditRouteItem(
                        onEditRouteClicked = onEditRouteClicked,
                        onAddStopPointClicked = onAddStopPointClicked
                    )
                )

                // Stops
                setStopPoints(points)
                
                // Pickup contact
                routeUiMode.findDestinationContactFlow()?.let {
                    // setPickupContact returns Unit, so the elvis branch clears the contact only
                    // when no flow is found. The click handler opens the pickup contact screen
                    // with the flow's type.
                    setPickupContact(
                        contact = it.contact,
                        isShowMandatoryError = it.isShowMandatoryError,
                        accessibilityParams = AccessibilityParams(it.accessibilityText, it.flowType is ContactFlowType.Delivery),
                        onPassengerClick = { invokePickupContact(this, it) },
                    )
                } ?: clearPickupContact()
                
                // Destination contact
                routeUiMode.findPickupContactFlow()?.let {
                    // Same pattern for the destination step: the contact is set when a flow is
                    // found and cleared otherwise.
                    setDestinationContact(
                        contact = it.contact,
                        isShowMandatoryError = it.isShowMandatoryError,
                        accessibilityParams = AccessibilityParams(it.accessibilityText, it.flowType is ContactFlowType.Delivery),
                        onPassengerClick = { invokeDestinationContact(this, it) },
                    )
                } ?: clearDestinationContact()
            }
        }
    }

    /**
     * Creates the destination contact state, or copies the existing one keeping its other fields.
     */
    fun setDestinationContact(
        contact: Contact?,
        isShowMandatoryError: Boolean,
        accessibilityParams: AccessibilityParams,
        onPassengerClick: () -> Unit,
    ) {
        // The holder is taken from the current destination step and written at the end, so the
        // step object itself is not replaced. In the copy branch, other fields such as
        // shouldAnimate or shake are kept, but the error and accessibility flags get new
        // MutableState objects.
        val stateHolder = destination.value.contactState
        val newEntityState =
            if (destination.value.contactState.value == null) {
                PassengerEntityState(
                    passengerData = contact,
                    shouldShowMandatoryError = mutableStateOf(isShowMandatoryError),
                    accessibilityParams = mutableStateOf(accessibilityParams),
                    onAnimationEnd = { clearDestinationFlagOnNew(this) },
                    onPassengerClick = onPassengerClick,
                )
            } else {
                destination.value.contactState.value?.copy(
                    passengerData = contact,
                    shouldShowMandatoryError = mutableStateOf(isShowMandatoryError),
                    accessibilityParams = mutableStateOf(accessibilityParams),
                    onAnimationEnd = { clearDestinationFlagOnUpdate(this) },
                    onPassengerClick = onPassengerClick
                )
            }
        // If the holder held a contact, this assigns the copy; otherwise it assigns the newly
        // built state. Either way the previous contact is replaced.
        stateHolder.value = newEntityState
    }

    /**
     * Creates the pickup contact state, or copies the existing one keeping its other fields.
     */
    fun setPickupContact(
        contact: Contact?,
        isShowMandatoryError: Boolean,
        accessibilityParams: AccessibilityParams,
        onPassengerClick: () -> Unit,
    ) {
        // Mirrors setDestinationContact for the pickup step: the existing holder is reused, and in
        // the copy branch fields not listed here are kept.
        val stateHolder = pickup.value.contactState
        val newEntityState =
            if (pickup.value.contactState.value == null) {
                PassengerEntityState(
                    passengerData = contact,
                    shouldShowMandatoryError = mutableStateOf(isShowMandatoryError),
                    accessibilityParams = mutableStateOf(accessibilityParams),
                    onAnimationEnd = { clearPickupFlagOnNew(this) },
                    onPassengerClick = onPassengerClick,
                )
            } else {
                pickup.value.contactState.value?.copy(
                    passengerData = contact,
                    shouldShowMandatoryError = mutableStateOf(isShowMandatoryError),
                    accessibilityParams = mutableStateOf(accessibilityParams),
                    onAnimationEnd = { clearPickupFlagOnUpdate(this) },
                    onPassengerClick = onPassengerClick
                )
            }
        stateHolder.value = newEntityState
    }
    
    // Animation end callbacks for the destination contact
    private fun clearDestinationFlagOnNew(viewState: RouteContainerViewState) {
        // Reads the contact afresh when the animation ends. If the contact was cleared in the
        // meantime, the safe call does nothing.
        viewState.destination.value.contactState.value?.shouldAnimate?.value = false
    }
    
    private fun clearDestinationFlagOnUpdate(viewState: RouteContainerViewState) {
        viewState.destination.value.contactState.value?.shouldAnimate?.value = false
    }
    
    // Animation end callbacks for the pickup contact
    private fun clearPickupFlagOnNew(viewState: RouteContainerViewState) {
        viewState.pickup.value.contactState.value?.shouldAnimate?.value = false
    }
    
    private fun clearPickupFlagOnUpdate(viewState: RouteContainerViewState) {
        viewState.pickup.value.contactState.value?.shouldAnimate?.value = false
    }
    
    // Click handler for the pickup subtitle
    private fun handlePickupClick(uiMode: RouteDrawerViewModel.UiMode, viewState: RouteContainerViewState) {
        // The cast holds when this is called from the handler built in bindRouteUiMode's Show
        // branch. If a pickup note model exists, the click is tracked in analytics and the model
        // is forwarded. Separately, a mandatory pickup also triggers pickupEditCallback, so one
        // click can do both.
        Logger.log("onPickupAddressClicked")
        val activeUiMode = uiMode as RouteDrawerViewModel.UiMode.Show
        val createdAdditionalFileModel = activeUiMode.createPickupNote()
        createdAdditionalFileModel?.let {
            Logger.log(" activity open from dest note")

            AnalyticsEventTracker.instance.trackAdditionalFieldClicked(
                "address_details",
                "pickup_address_details",
                activeUiMode.isPickupNoteMissing(),
                false,
                null,
                null,
            )
            viewState.additionalFieldsAdditionalFieldFieldClicked.invoke(it)
        }
        if (activeUiMode.isPickupMandatory()) {
            Logger.log("onPickupEditClicked")
            viewState.pickupEditCallback.invoke()
        }
    }
    
    // Click handler for the destination subtitle
    private fun handleDestinationClick(uiMode: RouteDrawerViewModel.UiMode, viewState: RouteContainerViewState) {
        // Same note handling as the pickup click, but with no mandatory-pickup branch: without a
        // note model, the click only logs.
        Logger.log("onDestinationAddressClicked")
        val activeUiMode = uiMode as RouteDrawerViewModel.UiMode.Show
        val createdAdditionalFileModel = activeUiMode.createDestinationNote()
        createdAdditionalFileModel?.let {
            Logger.log(" activity open from pickup note")
            AnalyticsEventTracker.instance.trackAdditionalFieldClicked(
                "address_details",
                "destination_address_details",
                activeUiMode.isDestinationNoteMissing(),
                false,
                null,
                null,
            )
            viewState.additionalFieldsAdditionalFieldFieldClicked.invoke(it)
        }
    }
    
    /**
     * Applies the given destination parameters
     */
    fun setDestination(params: DestinationParams) {
        // Title and subtitle go through toCharSequence with the stored context; etaValue is passed
        // unchanged. A null subTitle in the params is not "DEFAULT", so it clears the shown
        // subtitle.
        setDestinationFields(
            title = params.title?.toCharSequence(context),
            subTitle = params.subTitle?.toCharSequence(context),
            etaValue = params.etaValue,
            isEditable = params.isEditable,
            subTitleStyle = params.subTitleStyle,
            showWarning = params.showWarning,
            isVisible = params.isVisible,
            contact = params.contact,
            onSubtitleClicked = params.onSubtitleClicked,
            onEditClicked = params.onEditClicked
        )
        
        // Clear contact if not provided
        if (params.contact == null) {
            clearDestinationContact()
        }
    }
    
    /**
     * Set only the fields that are provided (non-null), leaving others untouched
     */
    fun setDestinationFields(
        title: String? = null,
        subTitle: String? = "DEFAULT",
        etaValue: String? = "DEFAULT",
        isEditable: Boolean? = null,
        subTitleStyle: StepTextStyle? = null,
        showWarning: Boolean? = null,
        isVisible: Boolean? = null,
        contact: PassengerEntityState? = null,
        onSubtitleClicked: (() -> Unit)? = noOpAction,
        onEditClicked: ((RouteStepState) -> Unit)? = noOpEditAction
    ) {
        // Only modify fields that are provided
        title?.let {
            // Each provided field triggers its own copy and assignment, so one call can write the
            // MutableState several times.
            destination.value = destination.value.copy(title = it.toNativeText())
        }
        
        // Omitting the argument keeps the text, passing null clears it, and a value equal to
        // "DEFAULT" is treated the same as omitting it.
        if (subTitle != "DEFAULT") {
            destination.value = destination.value.copy(
                subTitle = subTitle?.toNativeText()
            )
        }
        // Same rule as the subtitle: the "DEFAULT" default means keep the current ETA, and null
        // removes it.
        if (etaValue != "DEFAULT") {
            destination.value = destination.value.copy(
                etaValue = etaValue?.toNativeText()
            )
        }
        
        isEditable?.let {
            destination.value = destination.value.copy(isEditable = it)
        }
        
        subTitleStyle?.let {
            destination.value = destination.value.copy(subtitleStyle = it)
        }
        
        // Only records the request and hides the warning for now. applyPendingWarnings shows it
        // later if the flag is true.
        showWarning?.let {
            destinationWarning = it
            // The warning is shown later by applyPendingWarnings
            destination.value = destination.value.copy(showWarning = false)
        }
        
        isVisible?.let {
            destination.value = destination.value.copy(isVisible = it)
        }
        
        // Update event handlers only if provided and different from defaults
        if (onSubtitleClicked != noOpAction) {
            // A null handler passes this check and is stored, unlike the noOpAction default, which
            // keeps the current handler.
            destination.value = destination.value.copy(
                onSubtitleClicked = onSubtitleClicked
            )
        }
        
        if (onEditClicked != noOpEditAction) {
            destination.value = destination.value.copy(
                onEditClicked = onEditClicked
            )
        }
        
        // Update contact if provided
        contact?.let {
            // Installs a new holder instead of writing into the old one. Code still holding the
            // previous MutableState will not see later changes.
            destination.value = destination.value.copy(
                contactState = mutableStateOf(contact)
            )
        }
    }

    /**
     * Set only the fields that are provided (non-null), leaving others untouched
     */
    fun setPickupFields(
        title: String? = null,
        subTitle: String? = "DEFAULT",
        etaValue: String? = "DEFAULT",
        isEditable: Boolean? = null,
        subTitleStyle: StepTextStyle? = null,
        showWarning: Boolean? = null,
        showLiveAnimation: Boolean? = null,
        contact: PassengerEntityState? = null,
        onSubtitleClicked: (() -> Unit)? = noOpAction,
        onEditClicked: ((RouteStepState) -> Unit)? = noOpEditAction
    ) {
        // Only modify fields that are provided
        title?.let {
            // Pickup mirrors the destination setter: a null title keeps the current one, and
            // "DEFAULT" keeps the subtitle and ETA.
            pickup.value = pickup.value.copy(title = it.toNativeText())
        }

        if (subTitle != "DEFAULT") {
            pickup.value = pickup.value.copy(
                subTitle = subTitle?.toNativeText()
            )
        }

        if (etaValue != "DEFAULT") {
            pickup.value = pickup.value.copy(
                etaValue = etaValue?.toNativeText()
            )
        }

        isEditable?.let {
            pickup.value = pickup.value.copy(isEditable = it)
        }

        subTitleStyle?.let {
            pickup.value = pickup.value.copy(subtitleStyle = it)
        }

        // Records the pickup warning for applyPendingWarnings and keeps it hidden until then.
        showWarning?.let {
            pickupWarning = it
            // The warning is shown later by applyPendingWarnings
            pickup.value = pickup.value.copy(showWarning = false)
        }

        // Only the pickup step has this live animation flag; the destination setter takes an
        // isVisible flag instead.
        showLiveAnimation?.let {
            pickup.value = pickup.value.copy(showLiveAnimation = it)
        }

        // Update event handlers only if provided and different from defaults
        if (onSubtitleClicked != noOpAction) {
            pickup.value = pickup.value.copy(
                onSubtitleClicked = onSubtitleClicked
            )
        }

        if (onEditClicked != noOpEditAction) {
            pickup.value = pickup.value.copy(
                onEditClicked = onEditClicked
            )
        }

        // Update contact if provided
        contact?.let {
            pickup.value = pickup.value.copy(
                contactState = mutableStateOf(contact)
            )
        }
    }
    
    /**
     * Applies the given pickup parameters
     */
    fun setPickup(params: PickupParams) {
        // Unlike setDestination, title and subtitle are passed straight through without the
        // context conversion.
        setPickupFields(
            title = params.title,
            subTitle = params.subTitle,
            etaValue = params.etaValue,
            isEditable = params.isEditable,
            subTitleStyle = params.subTitleStyle,
            showWarning = params.showWarning,
            showLiveAnimation = params.showLiveAnimation,
            contact = params.contact,
            onSubtitleClicked = params.onSubtitleClicked,
            onEditClicked = params.onEditClicked,
        )
        
        // Clear contact if not provided
        if (params.contact == null) {
            // Needed because setPickupFields ignores a null contact.
            clearPickupContact()
        }
    }
    
    /**
     * Sets the action state
     */
    private fun setAction(actionState: ActionState?) {
        action.value = actionState
    }
    
    /**
     * Replaces the stop points
     */
    fun setStopPoints(stops: List<RouteStepState>) {
        // Clear then addAll on the snapshot list replaces all stops; an empty list removes every
        // stop.
        stopPoints.clear()
        stopPoints.addAll(stops)
    }
    
    /**
     * Re-emits contacts that show a mandatory error with shake enabled
     */
    private fun refreshContactFlags() {
        // Only contacts showing a mandatory error are re-emitted, in a new holder with shake set
        // to true. Nothing here sets shake back to false.
        if (pickup.value.contactState.value?.shouldShowMandatoryError?.value == true) {
            pickup.value = pickup.value.copy(contactState = mutableStateOf(pickup.value.contactState.value?.copy(shake = mutableStateOf(true))))
        }
        if (destination.value.contactState.value?.shouldShowMandatoryError?.value == true) {
            destination.value = destination.value.copy(contactState = mutableStateOf(destination.value.contactState.value?.copy(shake = mutableStateOf(true))))
        }
    }
}

/*
 * Hosts the Compose RouteView inside a classic view hierarchy. The pickup row, the destination
 * row, the stops, the action and the RTL flag are each held in Compose snapshot state, so any
 * setter that replaces them makes Content recompose. Owners fill the rows in one of two ways. The
 * drawer params setters patch only the fields they carry. The bind functions overwrite a row and
 * record warnings that shakeItems shows later. Contacts live in each row's contactState and are
 * changed by the show, hide, animate and shake methods.
 */
package com.veldevia.android.redesign.ui.route

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerSubtitleColorState
import com.veldevia.android.redesign.ui.route.compose.DestinationParams as RouteDestinationParams
import com.veldevia.android.redesign.ui.route.compose.PickupParams as RoutePickupParams
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.RouteView
import com.veldevia.android.redesign.ui.route.compose.StepTextStyle
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.gettdesign.theme.GettTheme
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.GettTextStyleAsState
import unnamed.AccessibilityParams
import unnamed.ActionState
import unnamed.PassengerEntityState
import unnamed.RideRouteState

class RouteComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        GettTheme {
            val context = LocalContext.current
            // With RTL support off, the layout is forced to LTR whatever the locale; with it on,
            // the inherited direction is kept.
            val layoutDirection = if (supportRtl.value) LocalLayoutDirection.current else LayoutDirection.Ltr
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
            // The route state is rebuilt on every composition from the current property values,
            // and reading them through their MutableState subscribes Content to later changes.
            RouteView(
                state = RideRouteState(
                    pickupState = pickup,
                    destinationState = destination,
                    stops = stopPoints,
                    action = action
                ), context = context
            )
            }
        }
    }


    fun setSupportRtl(supportRtl: Boolean) {
        this.supportRtl.value = supportRtl
    }

    fun setRouteAction(action: ActionState?) {
        this.action = action
    }

    fun setPickupParams(pickupParams: PickupParams) {
        TODO()
    }

    fun setDestinationParams(destinationParams: DestinationParams) {
        TODO()
    }

    /**
     * The pickup row from the ride drawer's params (RouteInfoDrawerViewModel), as the Compose
     * drawer's RouteContainerViewState.setPickup applies them: a null field, or "DEFAULT" for the
     * subtitle and ETA, keeps what the row shows; the contact is replaced or cleared.
     */
    fun setPickupParams(pickupParams: RoutePickupParams) {
        // Starting from the current row keeps every field the params leave null, so params with
        // only a title change just the title plus the always-replaced clicks and contact.
        var step = pickup
        pickupParams.title?.let { step = step.copy(title = it.toNativeText()) }
        // The "DEFAULT" sentinel keeps the current subtitle, but a null subtitle clears it; the
        // ETA follows the same rule.
        if (pickupParams.subTitle != "DEFAULT") {
            step = step.copy(subTitle = pickupParams.subTitle?.toNativeText())
        }
        if (pickupParams.etaValue != "DEFAULT") {
            step = step.copy(etaValue = pickupParams.etaValue?.toNativeText())
        }
        pickupParams.isEditable?.let { step = step.copy(isEditable = it) }
        pickupParams.subTitleStyle?.let { step = step.copy(subtitleStyle = it) }
        pickupParams.showWarning?.let { step = step.copy(showWarning = it) }
        pickupParams.showLiveAnimation?.let { step = step.copy(showLiveAnimation = it) }
        // The click callbacks are replaced even when null, which clears an earlier handler.
        pickup = step.copy(
            onSubtitleClicked = pickupParams.onSubtitleClicked,
            onEditClicked = pickupParams.onEditClicked,
        )
        // The contact is written after the new row is assigned, so it lands on the row that is now
        // shown.
        pickup.contactState.value = pickupParams.contact
    }

    /**
     * The destination row from the ride drawer's params, as [setPickupParams].
     */
    fun setDestinationParams(destinationParams: RouteDestinationParams) {
        var step = destination
        // The destination params carry NativeText for the title and subtitle, so they are used as
        // given. The subtitle sentinel is compared as a NativeText value.
        destinationParams.title?.let { step = step.copy(title = it) }
        if (destinationParams.subTitle != NativeText.Simple("DEFAULT")) {
            step = step.copy(subTitle = destinationParams.subTitle)
        }
        if (destinationParams.etaValue != "DEFAULT") {
            step = step.copy(etaValue = destinationParams.etaValue?.toNativeText())
        }
        destinationParams.isEditable?.let { step = step.copy(isEditable = it) }
        destinationParams.subTitleStyle?.let { step = step.copy(subtitleStyle = it) }
        destinationParams.showWarning?.let { step = step.copy(showWarning = it) }
        // Only the destination row can be hidden.
        destinationParams.isVisible?.let { step = step.copy(isVisible = it) }
        destination = step.copy(
            onSubtitleClicked = destinationParams.onSubtitleClicked,
            onEditClicked = destinationParams.onEditClicked,
        )
        destination.contactState.value = destinationParams.contact
    }

    /**
     * The pickup row of the classic route drawer: the address as title and the note line as
     * subtitle in the colour [pickupSubtitleColorType] names. A true [pickupSupporMarkedColor]
     * is a pending warning that shows on the next [shakeItems]; null leaves the pending one.
     */
    fun bindPickup(
        pickupAddress: String?,
        pickupTitle: String?,
        isSetup: Boolean,
        pickupSubtitleColorType: RouteDrawerSubtitleColorState?,
        pickupSupporMarkedColor: Boolean?,
        onNoteButtonClick: () -> Unit,
        pickupOnAddressClick: (() -> Unit?)?,
    ) {
        // True or false replaces the pending warning; null keeps it.
        pickupSupporMarkedColor?.let { pickupWarning = it }
        // The warning flag is reset here, so a warning appears only after shakeItems. A null
        // address gives an empty title, and a null colour keeps the current subtitle style.
        pickup = pickup.copy(
            title = (pickupAddress ?: "").toNativeText(),
            subTitle = pickupTitle?.toNativeText(),
            isEditable = isSetup,
            subtitleStyle = pickupSubtitleColorType?.toStepTextStyle() ?: pickup.subtitleStyle,
            showWarning = false,
            onSubtitleClicked = pickupOnAddressClick?.let { click -> { click(); Unit } },
            onEditClicked = { onNoteButtonClick() },
        )
    }

    /**
     * The destination row, as [bindPickup]; a null [pickupOnAddressClick] leaves the note line
     * without a click.
     */
    fun bindDestination(
        destinationAddress: String,
        pickupTitle: String?,
        isSetup: Boolean,
        pickupSubtitleColorType: RouteDrawerSubtitleColorState?,
        pickupSupporMarkedColor: Boolean?,
        pickupOnAddressClick: (() -> Unit?)?,
        onNoteButtonClick: () -> Unit,
    ) {
        // Same warning rule as the pickup row, stored separately for the destination.
        pickupSupporMarkedColor?.let { destinationWarning = it }
        destination = destination.copy(
            title = destinationAddress.toNativeText(),
            subTitle = pickupTitle?.toNativeText(),
            isEditable = isSetup,
            subtitleStyle = pickupSubtitleColorType?.toStepTextStyle() ?: destination.subtitleStyle,
            showWarning = false,
            onSubtitleClicked = pickupOnAddressClick?.let { click -> { click(); Unit } },
            onEditClicked = { onNoteButtonClick() },
        )
    }

    /**
     * Shows [contact] on the pickup row; a contact that is not [isSelected] shows its mandatory
     * error. An earlier contact's animate flag is kept.
     */
    fun showPickupContact(contact: Contact, isSelected: Boolean, title: AccessibilityParams, onClick: () -> Unit) {
        // The current contact is passed so that its animate holder carries over to the new one.
        pickup.contactState.value = contactState(pickup.contactState.value, contact, isSelected, title, onClick)
    }

    fun hidePickupContact() {
        pickup.contactState.value = null
    }

    fun showDestinationContact(contact: Contact, isSelected: Boolean, title: AccessibilityParams, onClick: () -> Unit) {
        destination.contactState.value = contactState(destination.contactState.value, contact, isSelected, title, onClick)
    }

    fun hideDestinationContact() {
        destination.contactState.value = null
    }

    /**
     * Whether each contact row opens animated; a row without a contact is left alone.
     */
    fun animateAddresses(animatePickup: Boolean, animateDestination: Boolean) {
        // Safe calls make a row without a contact ignore the flag.
        pickup.contactState.value?.shouldAnimate?.value = animatePickup
        destination.contactState.value?.shouldAnimate?.value = animateDestination
    }

    /**
     * Shows the pending warnings of [bindPickup] / [bindDestination] and shakes the contacts
     * that show a mandatory error.
     */
    fun shakeItems() {
        // The pending flag is not cleared here, so every later shake shows the warning again until
        // a bind call passes false.
        if (pickupWarning) {
            pickup = pickup.copy(showWarning = true)
        }
        if (destinationWarning) {
            destination = destination.copy(showWarning = true)
        }
        // Only contacts shown with isSelected false have a mandatory error. They get a new state
        // object whose shake flag is true, which makes the row recompose.
        pickup.contactState.value
            ?.takeIf { it.shouldShowMandatoryError.value }
            ?.let { pickup.contactState.value = it.copy(shake = mutableStateOf(true)) }
        destination.contactState.value
            ?.takeIf { it.shouldShowMandatoryError.value }
            ?.let { destination.contactState.value = it.copy(shake = mutableStateOf(true)) }
    }

    private fun contactState(
        current: PassengerEntityState?,
        contact: Contact,
        isSelected: Boolean,
        title: AccessibilityParams,
        onClick: () -> Unit,
    ): PassengerEntityState {
        // Reusing the earlier holder keeps the animate flag. A first contact starts animated, and
        // onAnimationEnd sets the shared flag to false, so a contact shown again later does not
        // animate until animateAddresses sets it true.
        val shouldAnimate = current?.shouldAnimate ?: mutableStateOf(true)
        return PassengerEntityState(
            passengerData = contact,
            shouldAnimate = shouldAnimate,
            shouldShowMandatoryError = mutableStateOf(!isSelected),
            accessibilityParams = mutableStateOf(title),
            onAnimationEnd = { shouldAnimate.value = false },
            onPassengerClick = onClick,
        )
    }

    /**
     * Secondary and Negative map to the built-in styles. Brand, Positive and Information become
     * custom caption styles in their own colours.
     */
    private fun RouteDrawerSubtitleColorState.toStepTextStyle(): StepTextStyle = when (this) {
        RouteDrawerSubtitleColorState.TextSecondary -> StepTextStyle.DefaultStyle
        RouteDrawerSubtitleColorState.TextNegative -> StepTextStyle.NegativeStyle
        RouteDrawerSubtitleColorState.TextBrand -> StepTextStyle.CustomStyle(
            GettColorAsState.TextBrand, GettTextStyleAsState.CaptionPrimary, true
        )
        RouteDrawerSubtitleColorState.TextPositive -> StepTextStyle.CustomStyle(
            GettColorAsState.TextPositive, GettTextStyleAsState.CaptionPrimary, true
        )
        RouteDrawerSubtitleColorState.TextInformation -> StepTextStyle.CustomStyle(
            GettColorAsState.TextInformation, GettTextStyleAsState.CaptionPrimary, true
        )
    }

    /**
     * The list is cleared and refilled in place, so Content keeps observing the same
     * SnapshotStateList.
     */
    fun setStops(stops: List<RouteStepState>) {
        stopPoints.clear()
        stopPoints.addAll(stops)
    }

    /**
     * The states start as an empty pickup step, an empty destination step, no action, RTL support
     * on and no stops, so Content can run before the owner sets them.
     */
    private val pickupState: MutableState<RouteStepState> = mutableStateOf(RouteStepState.create(StepType.PickupStep()))
    /**
     * Exposes the pickup state as a plain property, so a read inside Content is observed and a
     * write triggers recomposition.
     */
    var pickup: RouteStepState
        get() = pickupState.value
        set(value) {
            pickupState.value = value
        }

    private val destinationState: MutableState<RouteStepState> = mutableStateOf(RouteStepState.create(StepType.DestinationStep()))
    var destination: RouteStepState
        get() = destinationState.value
        set(value) {
            destinationState.value = value
        }

    private val actionState: MutableState<ActionState?> = mutableStateOf(null)
    var action: ActionState?
        get() = actionState.value
        set(value) {
            actionState.value = value
        }

    /**
     * RTL support starts on until setSupportRtl turns it off.
     */
    private val supportRtl: MutableState<Boolean> = mutableStateOf(true)

    // Warnings bound by bindPickup / bindDestination that shakeItems shows.
    private var pickupWarning = false
    private var destinationWarning = false

    /**
     * The list is public, so owners can change it directly as well as through setStops.
     */
    val stopPoints: SnapshotStateList<RouteStepState> = mutableStateListOf()

    class PickupParams
    class DestinationParams

    companion object {
        private val noopAction: () -> Unit = { }
        private val noopStopAction: (RouteStepState) -> Unit = { }
    }
}

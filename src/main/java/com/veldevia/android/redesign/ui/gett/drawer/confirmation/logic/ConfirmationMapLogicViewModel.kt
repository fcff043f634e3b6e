/*
 * Drives the map and the route drawer of the ride confirmation step as reactive pipelines, and
 * formats the price subtitle shown for a car class. activate() builds every stream. Pickup,
 * destination and stop addresses feed route fetches, polylines, markers and camera fits, which go
 * out through MapEvents. With the selected class, contact states and order media, they also build
 * the route UiMode handed to ConfirmationDrawerNavigator. The same method routes edit-address
 * clicks to actions or screens, and strips contacts from both addresses when the selected class
 * stops being special category. startRunning() adds a one-shot check that re-requests aggregated
 * pricing when the first pricing value is older than the user's refresh threshold, while the
 * companion functions pick a subtitle sentence and fill its coupon_amount placeholder.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.PriceBreakdownEntity
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.toGeocodes
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.route.getRouteBitmapByIndex
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactHelper
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import unnamed.ResponseState as AggregatedData
import unnamed.DateFormatUtils
import java.util.Date
import unnamed.AnalyticsEventTracker
import unnamed.CarClassSelection
import unnamed.ClickListener
import unnamed.CombineHelper
import unnamed.ConfirmationDrawerNavigator
import unnamed.CouponCalculator
import unnamed.CreditCardFormatter
import unnamed.GettFlow
import unnamed.LanguageUtils
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapHelper
import unnamed.MapMarkerFactory
import unnamed.MapMarkerItem
import unnamed.BookingState
import unnamed.OrderConfirmationViewModel
import unnamed.OrderRepository
import unnamed.PricingEstimate
import unnamed.RideLocationSelection
import unnamed.RoutePricingUseCase
import unnamed.TooltipAction
import unnamed.TooltipModel
import unnamed.UserPaymentMethodData
import unnamed.UserSessionManager

/**
 * Most collaborators are taken from gettFlow when the view model is built. orderRepository is not
 * kept as a property and is used only to build triggerSubject. mapNotifier works in both
 * directions: map clicks come in from it, and draw and camera commands go out to it.
 */
@StabilityInferred(parameters = 0)
class ConfirmationMapLogicViewModel internal constructor(
    private val gettFlow: GettFlow,
    private val mapNotifier: MapEvents,
    private val directionsInteractor: RoutePricingUseCase,
    private val locationRepository: LocationRepository,
    private val userManagementRepository: UserSessionManager,
    orderRepository: OrderRepository
) : BaseDrawerViewModel() {

    /**
     * The navigator supplies address-type clicks, the route UiMode, the peek size and the
     * mark-missing-mandatory-fields flag, and it receives the computed route UiMode and the
     * tooltip clicks from the markers.
     */
    private val drawerNavigator: ConfirmationDrawerNavigator = gettFlow.orderParams.confirmationDrawer
    private val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor
    private val orderTriggerSender: OrderTriggerSender = gettFlow.orderStateInteractor
    private val orderConfirmation: OrderConfirmationViewModel = gettFlow.actionProcessor
    private val rideFlowState: RideFlowState = gettFlow.orderStateStore
    /**
     * Read from the same gettFlow property as orderTriggerSender; startRunning() uses this one for
     * the pricing freshness check.
     */
    private val triggerSender: OrderTriggerSender = gettFlow.orderStateInteractor
    /**
     * Whether an aggregated (pricing) request is in flight. Shared and deduplicated, so repeated
     * equal states reach subscribers once.
     */
    private val triggerSubject: Observable<Boolean> =
        orderRepository.isAggregatedInFlight().distinctUntilChanged().shareInScope()

    companion object {
        // Picks the first usable source in a fixed order. A null division gives null, then come
        // the class's override, the pricing option's subtitle, null when there is no breakdown, a
        // coupon sentence, and finally the default title. For example, with no override and an
        // empty pricing subtitle, a non-corporate user with a coupon of 5.0, matching cards and a
        // cash ride gets the pricing option's cashCouponText if it is set. Otherwise that user
        // gets a breakdown cash title, with coupon_amount filled in.
        fun getStateSubtitle(
            division: CarClass?,
            pricingOption: PricingEstimate?,
            isCorporate: Boolean,
            isCreditCardRide: Boolean,
            priceBreakdownEntity: PriceBreakdownEntity?,
            userSettings: UserSettings,
            userPaymentMethodData: UserPaymentMethodData
        ): String? {
            Logger.debug("getStateSubtitle")
            if (division == null) return null
            if (!TextUtils.isEmpty(division.priceCommunicationSubtitleOverride))
                return division.priceCommunicationSubtitleOverride
            // A non-null pricing option with a blank subtitle does not end the search here; it is
            // still consulted below for its coupon texts.
            if (pricingOption != null && !TextUtils.isEmpty(pricingOption.subtitles.subtitle))
                return pricingOption.subtitles.subtitle

            return when {
                priceBreakdownEntity == null -> null

                // Only a strictly positive coupon value for a non-corporate user takes the coupon
                // path; corporate users and zero or negative coupons fall through to the default
                // title.
                !isCorporate && CouponCalculator.getCouponValue(
                    division,
                    userSettings
                ) > 0.0 -> {
                    // hasMatchingCards is checked against the class's business flag.
                    // isCreditCardRide matters only when it is true; without matching cards the
                    // no-credit text is used whatever the ride type.
                    val hasMatchingCards = userPaymentMethodData.hasMatchingCards(division.isBusiness)
                    val sentence = when {
                        hasMatchingCards && isCreditCardRide -> when {
                            // In each branch the pricing option's own text wins when it is
                            // non-empty. Otherwise the vertical class list flag chooses between
                            // the plain breakdown title and its OrFallback variant, and the chosen
                            // breakdown title must be non-null, since !! throws otherwise.
                            pricingOption != null && pricingOption.subtitles.creditCouponText.isNotEmpty() ->
                                pricingOption.subtitles.creditCouponText

                            FeatureFlags.isVerticalClassListEnabled -> priceBreakdownEntity.titleCouponCredit!!
                            else -> priceBreakdownEntity.titleCouponCreditOrFallback!!
                        }

                        hasMatchingCards -> when {
                            pricingOption != null && pricingOption.subtitles.cashCouponText.isNotEmpty() ->
                                pricingOption.subtitles.cashCouponText

                            FeatureFlags.isVerticalClassListEnabled -> priceBreakdownEntity.titleCouponCash!!
                            else -> priceBreakdownEntity.titleCouponCashOrFallback!!
                        }

                        else -> when {
                            pricingOption != null && pricingOption.subtitles.noCreditCouponText.isNotEmpty() ->
                                pricingOption.subtitles.noCreditCouponText

                            FeatureFlags.isVerticalClassListEnabled -> priceBreakdownEntity.titleCouponNoCredit!!
                            else -> priceBreakdownEntity.titleCouponNoCreditOrFallback!!
                        }
                    }
                    // The sentence is returned only after coupon_amount is replaced with the
                    // formatted coupon value; a sentence without the placeholder comes back
                    // unchanged.
                    setCouponValueForText(division, sentence, userSettings)
                }

                // No coupon applies: the same flag picks the default title or its fallback
                // variant, returned without a non-null assertion.
                FeatureFlags.isVerticalClassListEnabled -> priceBreakdownEntity.titleDefault
                else -> priceBreakdownEntity.titleDefaultOrFallback
            }
        }

        // Fills the coupon_amount placeholder with the class's coupon value. Detection lowercases
        // both the sentence and the placeholder with the default locale, so "Get COUPON_AMOUNT
        // off" is detected; the replacement itself is left to
        // CreditCardFormatter.replacePlaceholder. An empty sentence is returned as it is, without
        // computing the coupon.
        fun setCouponValueForText(
            division: CarClass,
            sentence: String,
            userSettings: UserSettings
        ): String {
            Logger.debug("setCouponValueForText")
            return if (TextUtils.isEmpty(sentence)) sentence
            else if (sentence.lowercase(Locale.getDefault())
                    .contains(("coupon_amount").lowercase(Locale.getDefault()))
            ) {
                val couponValue = CouponCalculator.getCouponValue(division, userSettings)
                // A null symbol becomes "", which is blank and so takes the styled card-amount
                // branch below.
                val currencySign = userSettings.currencySymbol ?: ""
                // A bonus currency is a sign that is not a money symbol. Bonus currencies format the
                // absolute value with up to two decimals. 10.0 gives "10 " plus the bonuses plural
                // for 10; 2.5 gives "2.5 " plus the currency sign. Other currencies use the styled
                // card amount.
                val value: Any =
                    if (currencySign.isNotBlank() && !LanguageUtils.isCurrencySymbol(currencySign)) DecimalFormat("#0.##").format(
                        if (couponValue < 0.0) Math.abs(couponValue) else couponValue
                    ).toString() + " " + if (couponValue == Math.floor(couponValue)) {
                        // The plural form is chosen from the integer part of the coupon value;
                        // this branch runs only when the value is a whole number.
                        GettApplication.getContext().resources.getQuantityString(
                            com.veldevia.android.R.plurals.bonuses,
                            couponValue.toInt()
                        )
                    } else {
                        currencySign
                    } else CreditCardFormatter.applyCurrencyTextSizeStyle(
                        CreditCardFormatter.formatAmount(
                            couponValue, currencySign
                        ), currencySign
                    )
                CreditCardFormatter.replacePlaceholder(sentence, "coupon_amount", value.toString())
            } else sentence
        }
    }

    /**
     * What the confirmation map shows: the route of the confirmation drawer (while a pickup contact
     * can be set for someone else), or its default view.
     */
    sealed class MapState {
        data object Default : MapState()
        data class Route(val routeUiMode: RouteDrawerViewModel.UiMode) : MapState()
    }

    /**
     * Wraps the pickup contact so streams can compare it by contact id alone. Two Data values with
     * the same id but different names are equal, and NoContact equals only NoContact.
     */
    sealed class ConfirmationTrigger {
        data class Data(val contact: Contact) : ConfirmationTrigger()
        object NoContact : ConfirmationTrigger()

        companion object {
            /**
             * A null contact maps to NoContact.
             */
            fun fromContact(contact: Contact?): ConfirmationTrigger =
                contact?.let { Data(it) } ?: NoContact
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this is Data && other is Data ->
                    this.contact.id == other.contact.id

                this is NoContact && other is NoContact -> true
                else -> false
            }
        }

        /**
         * Kept consistent with equals: Data hashes by contact id, and NoContact always hashes to
         * 0.
         */
        override fun hashCode(): Int {
            return when (this) {
                is Data -> contact.id.hashCode()
                is NoContact -> 0
            }
        }
    }

    /** The route use case this map asks for a trip's directions (DirectionsFetcher asks through it). */
    fun requestRouteFor(): RoutePricingUseCase = directionsInteractor

    /**
     * Chooses which contact slots the route drawer offers, from the combined pickup and
     * destination state. A side is offered only if its address is a GettAddressData.Data. The
     * pickup side also needs the class to be special category, or to be transportation that is
     * business or for which FeatureFlags.isOfseB2cEnabled is true. Any other state, including a
     * pickup-and-destination state with one side missing, gives NoSelection.
     */
    private fun resolveContactDataType(
        orderForSomeoneElseEnabled: OrderConfirmationViewModel.PickupDestinationState,
        division: CarClassSelection,
        pickupData: GettAddressData,
        destinationData: GettAddressData
    ): RideLocationSelection {
        return when (orderForSomeoneElseEnabled) {
            is OrderConfirmationViewModel.PickupDestinationState.PickupEnabled -> {
                val showPickupContactBooking =
                    (FeatureFlags.isOfseB2cEnabled(division.carClass) || division.isBusiness) && division.carClass.isTransportation
                val isSpecialCategory = division.carClass.isSpecialCategory
                if (pickupData is GettAddressData.Data && (showPickupContactBooking || isSpecialCategory)) {
                    RideLocationSelection.PickupSelection(pickupData.address.contact)
                } else {
                    RideLocationSelection.NoSelection
                }
            }

            is OrderConfirmationViewModel.PickupDestinationState.DestinationEnabled -> {
                // The destination contact is read through addressOrNull; a null contact here is
                // replaced by a generated entry in buildContactState.
                if (destinationData is GettAddressData.Data) RideLocationSelection.DestinationSelection(
                    destinationData.addressOrNull?.contact
                ) else RideLocationSelection.NoSelection
            }

            is OrderConfirmationViewModel.PickupDestinationState.PickupAndDestinationEnabled -> {
                if (pickupData is GettAddressData.Data && destinationData is GettAddressData.Data) RideLocationSelection.PickupAndDestinationSelection(
                    pickupData.address.contact, destinationData.address.contact
                ) else RideLocationSelection.NoSelection
            }

            else -> RideLocationSelection.NoSelection
        }
    }

    /**
     * The pickup and destination contact states as one: both enabled give
     * PickupAndDestinationEnabled with each side's mandatory flag; otherwise the enabled side, or
     * Disabled.
     */
    private fun combineContactStates(
        pickupState: OrderConfirmationViewModel.PickupDestinationState,
        destinationState: OrderConfirmationViewModel.PickupDestinationState
    ): OrderConfirmationViewModel.PickupDestinationState = when {
        // Example: PickupEnabled with isMandatory true and DestinationEnabled with isMandatory
        // false give PickupAndDestinationEnabled(true, false).
        pickupState is OrderConfirmationViewModel.PickupDestinationState.PickupEnabled &&
            destinationState is OrderConfirmationViewModel.PickupDestinationState.DestinationEnabled ->
            OrderConfirmationViewModel.PickupDestinationState.PickupAndDestinationEnabled(
                pickupState.isMandatory,
                destinationState.isMandatory
            )

        pickupState.isEnabled() -> pickupState
        else -> destinationState
    }

    /**
     * A missing contact is replaced by the delivery add-contact entry (special category) or the
     * user's own contact, where a null name or picture becomes "". The mandatory marker shows only
     * when isMarkMandatoryFields is true, the contact id equals 4831L, and the class marks the
     * matching field mandatory.
     */
    private fun buildContactState(
        contactDataType: RideLocationSelection,
        isMarkMandatoryFields: Boolean,
        userSettings: UserSettings,
        media: BookingState,
        division: CarClassSelection,
    ): ContactAccessibility {
        // Empty strings are used for a missing user name or picture URL when a placeholder contact
        // is generated.
        val currentUserName = userSettings.getUser().fullName ?: ""
        val currentUserImage = userSettings.getUser().pictureUrl ?: ""
        val isSpecial = division.carClass.isSpecialCategory
        // Each mandatory flag comes from the first order field whose type matches
        // case-insensitively. If the class has no such field the flag is false, so no mandatory
        // marker can show for that side.
        val bookingContactPickupMandatory =
            division.carClass.getOrderFieldsForCategory().find { it.type.equals("pickup_contact", true) }?.isMandatory ?: false
        val bookingContactDestinationMandatory =
            division.carClass.getOrderFieldsForCategory().find { it.type.equals("dropoff_contact", true) }?.isMandatory ?: false

        return when (contactDataType) {
            is RideLocationSelection.PickupSelection -> {
                // The generated entry is built for the pickup screen; the branches below repeat
                // this with ContactScreenType.Destination for the destination side.
                val contact = contactDataType.contact ?: ContactHelper.createDeliveryContact(
                    currentUserImage,
                    currentUserName,
                    media.orderForSomeoneElse().passengerManagementScreen(),
                    media.bookingStrings().addContactLabel,
                    isSpecial,
                    ContactScreenType.Pickup
                )
                ContactAccessibility.ShowPickup(
                    contact,
                    contactFlowTypeOf(division.carClass.isSpecialCategory),
                    isMarkMandatoryFields && contact.id == 4831L && bookingContactPickupMandatory
                )
            }

            is RideLocationSelection.DestinationSelection -> {
                val contact = contactDataType.contact ?: ContactHelper.createDeliveryContact(
                    currentUserImage,
                    currentUserName,
                    media.orderForSomeoneElse().passengerManagementScreen(),
                    media.bookingStrings().addContactLabel,
                    isSpecial,
                    ContactScreenType.Destination
                )
                ContactAccessibility.ShowDestination(
                    contact,
                    contactFlowTypeOf(division.carClass.isSpecialCategory),
                    isMarkMandatoryFields && contact.id == 4831L && bookingContactDestinationMandatory
                )
            }

            is RideLocationSelection.PickupAndDestinationSelection -> {
                val pickupContact = contactDataType.pickup ?: ContactHelper.createDeliveryContact(
                    currentUserImage,
                    currentUserName,
                    media.orderForSomeoneElse().passengerManagementScreen(),
                    media.bookingStrings().addContactLabel,
                    isSpecial,
                    ContactScreenType.Pickup
                )
                val destinationContact = contactDataType.destination ?: ContactHelper.createDeliveryContact(
                    currentUserImage,
                    currentUserName,
                    media.orderForSomeoneElse().passengerManagementScreen(),
                    media.bookingStrings().addContactLabel,
                    isSpecial,
                    ContactScreenType.Destination
                )
                ContactAccessibility.ShowPickupAndDestination(
                    pickupContact,
                    destinationContact,
                    contactFlowTypeOf(division.carClass.isSpecialCategory),
                    isMarkMandatoryFields && pickupContact.id == 4831L && bookingContactPickupMandatory,
                    isMarkMandatoryFields && destinationContact.id == 4831L && bookingContactDestinationMandatory
                )
            }

            else -> ContactAccessibility.Gone
        }
    }

    /**
     * Called with the special-category flag, so special-category classes use the delivery contact
     * flow and all others use the order-for-someone-else flow.
     */
    private fun contactFlowTypeOf(isDelivery: Boolean): ContactFlowType {
        return when {
            isDelivery -> ContactFlowType.Delivery
            else -> ContactFlowType.OrderForSomeoneElse
        }
    }

    /**
     * Builds the marker list in draw order: the pickup marker, one marker per stop point, then the
     * destination marker when there is one. Without a pickup address the list is empty, and every
     * return carries true as the command's second argument.
     */
    private fun buildRouteMarkers(
        pickupAddress: GettAddressData,
        destinationAddress: GettAddressData,
        stopPoints: List<GettAddress>,
        mandatoryPickupIsPointChosen: Boolean,
        routeDuration: Long,
        pickupContactData: ConfirmationTrigger,
        categoryMedia: BookingState
    ): MapOverlayCommand.DrawMarkers {
        Logger.debug("getRouteMarkers")
        val markerItems = mutableListOf<MapMarkerItem>()

        if (pickupAddress !is GettAddressData.Data) return MapOverlayCommand.DrawMarkers(markerItems, true)

        // The pickup label is chosen in this order. With the vertical class list off, the first
        // suggested item is used when there is one. With it on, the pickup contact's name is used
        // when a contact is set, and with no contact there is no label, only the pickup icon.
        // Otherwise the label is built from an empty PIN_LOCATION suggestion. Each case also
        // supplies the marker drawable.
        val (labelHolder, imageDrawable) = if (!FeatureFlags.isVerticalClassListEnabled && !pickupAddress.address
                .suggestedItemsSelection.isNullOrEmpty()
        ) {
            val holder = TooltipModel.createSuggestedLabel(
                pickupAddress.address.suggestedItemsSelection!![0], categoryMedia
            )
            holder to holder.labelMarkerRes
        } else if (FeatureFlags.isVerticalClassListEnabled && pickupContactData is ConfirmationTrigger.Data) {
            val holder = TooltipModel.LabelHolder(
                pickupContactData.contact.name.toNativeText(),
                R.attr.iconBrand,
                R.drawable.ic_map_markers_pickup
            )
            holder to holder.labelMarkerRes
        } else if (FeatureFlags.isVerticalClassListEnabled) {
            null to R.drawable.ic_map_markers_pickup
        } else {
            val holder = TooltipModel.createSuggestedLabel(
                SuggestedItemDetails(
                    "",
                    "",
                    Geocode(),
                    SuggestedItemDetails.SuggestedItemType.PIN_LOCATION
                ),
                categoryMedia
            )
            holder to holder.labelMarkerRes
        }

        // The tooltip shows the geocode's display title unless a mandatory pickup selection exists
        // and a point has been chosen. It then shows that selection's title and, with the vertical
        // class list on, the selection's string form as the subtitle.
        var tooltipTitle = pickupAddress.address.geocode.displayTitle
        var tooltipSubtitle = ""
        pickupAddress.address.mandatoryPickupSelection?.also { mandatoryPickupUserSelection ->
            if (mandatoryPickupIsPointChosen) {
                tooltipTitle = mandatoryPickupUserSelection.title
                if (FeatureFlags.isVerticalClassListEnabled) {
                    tooltipSubtitle = mandatoryPickupUserSelection.toString()
                }
            }
        }
        markerItems.add(
            MapMarkerFactory.createMarker(
                pickupAddress.address.geocode.effectiveLatLng,
                imageDrawable,
                TooltipModel(
                    tooltipTitle,
                    tooltipSubtitle,
                    MapEnums.ToolTipTypes.CONFIRMATION_PICKUP,
                    true,
                    object : ClickListener {
                        // Tapping the pickup tooltip asks the navigator to select the pickup
                        // address type.
                        override fun onClick(v: View) {
                            drawerNavigator.selectAddressType(ConfirmationDrawerNavigator.AddressType.Pickup(true))
                        }
                    },
                    TooltipAction.Zoom { AnalyticsEventTracker.getInstance().trackTooltipZoomClicked() },
                    null,
                    labelHolder
                ),
                false
            )
        )
        // Stops are numbered from 1, so the first stop point gets the route bitmap for index 1.
        // Each stop marker is made visible explicitly.
        stopPoints.toGeocodes().forEachIndexed { i, g ->
            markerItems.add(
                MapMarkerFactory.createStopMarker(
                    g.effectiveLatLng,
                    getRouteBitmapByIndex(GettApplication.getContext(), i + 1),
                    null
                ).apply { markerOptions?.visible(true) }
            )
        }

        if (destinationAddress is GettAddressData.Data) {
            // A duration of -1 means none is known (see estimateDuration), and then the
            // destination marker gets no label.
            val labelHolder = if (routeDuration != -1L) TooltipModel.createDurationLabel(routeDuration) else null

            markerItems.add(
                MapMarkerFactory.createMarker(
                    destinationAddress.address.geocode.effectiveLatLng,
                    R.drawable.ic_map_markers_dropoff,
                    TooltipModel(
                        title = destinationAddress.address.geocode.displayTitle,
                        type = MapEnums.ToolTipTypes.CONFIRMATION_DESTINATION,
                        isDraggableTooltip = true,
                        clickListener = object : ClickListener {
                            override fun onClick(v: View) {
                                drawerNavigator.selectAddressType(ConfirmationDrawerNavigator.AddressType.Destination(true))
                            }
                        },
                        onMarkerClickedBehavior = TooltipAction.Zoom { AnalyticsEventTracker.getInstance().trackTooltipZoomClicked() },
                        labelHolder = labelHolder
                    ),
                    false
                )
            )
        }

        return MapOverlayCommand.DrawMarkers(markerItems, true)
    }

    /**
     * Wires every stream for the confirmation map. Each pipeline that ends in subscribe is passed
     * to addDisposable, and many intermediate streams go through shareInScope because they feed
     * several pipelines.
     */
    override fun activate() {
        super.activate()
        Logger.debug("onAttachedToDrawer")

        // Emits the route points as a Quadruple of pickup, destination, stops and a pickup-only
        // flag. When pwgFlowStream is true only the pickup flows, with an Empty destination, no
        // stops and true as the fourth value. When it is false the three address flows are
        // combined and the flag is false. switchMap drops the previous branch whenever
        // pwgFlowStream changes.
        val selectedClassPickupAndDestinationStopPoints =
            rideFlowState.pwgFlowStream.distinctUntilChanged().shareInScope()
                .switchMap { orderForSomeoneElseEnabled ->
                    when (orderForSomeoneElseEnabled) {
                        true -> orderFlowFacade.getPickupDataFlow().distinctUntilChanged()
                            .map { pickupAddress ->
                                Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>(
                                    pickupAddress, GettAddressData.Empty, emptyList(), true
                                )
                            }

                        false -> CombineHelper.combineLatest(
                            orderFlowFacade.getPickupDataFlow(),
                            orderFlowFacade.getDestinationDataFlow(),
                            orderFlowFacade.getStopPointAddressesFlow()
                        )
                            .distinctUntilChanged { previous, current -> previous == current }
                            .map { (pickupAddress, destinationAddress, stopPoints) ->
                                Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>(
                                    pickupAddress, destinationAddress, stopPoints, false
                                )
                            }
                    }
                }.shareInScope()

        // The in-flight flag is debounced by 200 ms, so a flag that flips back within that time is
        // never seen. While a request is in flight this emits Empty, and once the request settles
        // it follows the aggregated flow, so consumers see Empty between an old price and a new
        // one.
        val lastValidPricing = triggerSubject.debounce(200L, TimeUnit.MILLISECONDS)
            .switchMap { triggered ->
                when (triggered) {
                    true -> Observable.just<AggregatedData>(AggregatedData.Empty)
                    false -> orderTriggerSender.getAggregatedFlow()
                }
            }
            .distinctUntilChanged()
            .shareInScope()

        // Supplies the route duration for the ETA label and analytics: the pricing metadata's
        // duration when the pricing is Data and has one, else -1. With the ETA flag off it is a
        // constant -1, so the destination marker never gets a duration label.
        val estimateDuration = if (FeatureFlags.isConfirmationRouteEtaEnabled) {
            lastValidPricing.map { pricing ->
                if (pricing is AggregatedData.Data) pricing.getMetadata()?.duration ?: -1L else -1L
            }
        } else {
            Observable.just(-1L).shareInScope()
        }

        // The route is fetched again on every route-point change. The selected class and the order
        // time are only sampled, so a change of either alone does not refetch, and nothing flows
        // until both have emitted. Each new pricing value starts a new route request with the
        // latest directions result, and switchMap cancels the older one.
        val routeDirections = selectedClassPickupAndDestinationStopPoints
            .withLatestFrom(orderConfirmation.observeSelectedClassData(), orderFlowFacade.getTimestampFlow())
            .map { (routePoints, selectedClass, scheduleAt) -> Triple(routePoints, selectedClass.isBusiness, scheduleAt) }
            .switchMap { (routePoints, isBusiness, scheduleAt) ->
                lastValidPricing.switchMap {
                    // Each request uses only the current directions value; take(1) ends the inner
                    // stream, so later directions values do not refetch by themselves.
                    orderTriggerSender.getDirectionsFlow().take(1L).switchMap { directions ->
                        directionsInteractor.getRouteDirectionsByAddress(
                            routePoints.first,
                            routePoints.second,
                            routePoints.third,
                            scheduleAt,
                            directions,
                            isBusiness
                        )
                    }
                }
            }
            .shareInScope()

        // Turns each fetched route into an animated polyline command, which is drawn only while
        // the flow is in ConfirmationState (see drawRouteLatLngList).
        val drawRoute = routeDirections
            .map { route -> MapOverlayCommand.Polyline(MapHelper.createAnimatedPolyline(route.getFullRoute())) }
            .shareInScope()

        // Collects the known points in route order (pickup, stops, destination), skipping
        // addresses that are not Data. If none is known it falls back to one current user
        // location, so the camera fit still has a point.
        val routePointsLatLng = selectedClassPickupAndDestinationStopPoints
            .map { (pickupAddress, destinationAddress, stopPoints, _) ->
                listOfNotNull((pickupAddress as? GettAddressData.Data)?.address?.geocode?.effectiveLatLng) +
                    stopPoints.toGeocodes().map { it.effectiveLatLng } +
                    listOfNotNull((destinationAddress as? GettAddressData.Data)?.address?.geocode?.effectiveLatLng)
            }
            .switchMap { latLngList ->
                if (latLngList.isNotEmpty()) {
                    Observable.just(latLngList)
                } else {
                    locationRepository.userLocation().take(1L)
                        .map { location -> listOf(location.toLatLng()) }
                }
            }

        // The camera target follows whichever arrives last, the raw address points or the full
        // fetched route. Routes with no points are filtered out, so they cannot replace the
        // address points with an empty list.
        val routePolyline = Observable.merge(
            routePointsLatLng.shareInScope(),
            routeDirections.filter { route -> route.getFullRoute().isNotEmpty() }.map { route -> route.getFullRoute() }
        ).shareInScope()

        // The 200 ms debounce means that when the points and the fetched route arrive within that
        // time, only the latest list is fitted.
        val fitRouteCameraUpdate = routePolyline.debounce(200L, TimeUnit.MILLISECONDS)
            .map<CameraUpdate2> { latLngList -> CameraUpdate2.Bound(latLngList, 45) }
            .shareInScope()

        // Emits when the route drawer switches between shown and not shown. skip(1) ignores the
        // state current at subscription, and the 400 ms debounce waits for the switch to settle.
        val openRouteUiMode = drawerNavigator.routeUiMode
            .map { uiMode -> uiMode is RouteDrawerViewModel.UiMode.Show }
            .distinctUntilChanged()
            .skip(1L)
            .debounce(400L, TimeUnit.MILLISECONDS)

        // On each such switch the latest fit is sent again; nothing happens until a fit has been
        // computed at least once.
        val fitRouteAfterMapRouteBtn = openRouteUiMode.withLatestFrom(fitRouteCameraUpdate)
            .map { (_, cameraUpdate) -> cameraUpdate }
            .shareInScope()

        // A locate tap moves the camera only when the latest permission status is Granted, and it
        // uses the latest known user location. Taps before any location has been emitted are
        // dropped.
        val myLocationClicks = mapNotifier.getLocateClicked().throttleOnClick(300L)
            .withLatestFrom(locationRepository.permissionStatus.map { status -> status is LocationRepository.UiStateItem.Granted })
            .filter { (_, isPermissionGranted) -> isPermissionGranted }
            .withLatestFrom(locationRepository.userLocation().map { location -> location.toLatLng() })
            .map { (_, latLng) -> latLng }
        val myLocationMarkerClicks = mapNotifier.getMarkerClicked()
            .filter { marker -> marker is MarkerState.GpsMarker }
            .map { marker -> marker as MarkerState.GpsMarker }

        // Locate taps and GPS marker taps are merged and passed through one more 300 ms
        // throttleOnClick, so both sources share one rate limit.
        val currentMapCameraPosition = Observable.merge(
            myLocationClicks,
            myLocationMarkerClicks.throttleOnClick(300L).map { marker -> marker.clickedMarkerLatLng }
        )
            .throttleOnClick(300L)
            .map { latLng -> latLng }
            .shareInScope()

        // Every automatic fit and every re-fit after the route drawer toggles moves the map
        // camera.
        val mapCameraUpdate = Observable.merge(fitRouteCameraUpdate, fitRouteAfterMapRouteBtn)
            .subscribe { params ->
                Logger.debug("onMapMoveCamera $params")
                mapNotifier.onMapMoveCamera(params)
            }
        addDisposable(mapCameraUpdate)

        // The ETA is tracked on every fit, with the latest route duration (-1 when none is known)
        // and pricing. Nothing is tracked until both have emitted.
        val routeEtaEvent = fitRouteCameraUpdate
            .withLatestFrom(estimateDuration, lastValidPricing)
            .map { (_, etaState, pricing) -> etaState to pricing }
            .subscribe { (etaState, pricing) ->
                AnalyticsEventTracker.getInstance().trackRouteEta(etaState, pricing)
            }
        addDisposable(routeEtaEvent)

        // A polyline is drawn only if the latest observed state is ConfirmationState; one arriving
        // in any other state is dropped, not queued.
        val drawRouteLatLngList = drawRoute.withLatestFrom(gettFlow.observeStates())
            .filter { (_, state) -> state is GettStates.ConfirmationState }
            .subscribe { (route, _) ->
                Logger.debug("drawRouteLatLngList $route")
                mapNotifier.onMapDraw(route)
            }
        addDisposable(drawRouteLatLngList)

        // The route button fits the latest route or point list. An empty list does nothing and is
        // not tracked, because the filter runs before the analytics call.
        val fitRouteAfterTrackingBtnClicked = mapNotifier.getRouteClicked().throttleOnClick()
            .withLatestFrom(routePolyline)
            .map { (_, latLngList) -> latLngList }
            .filter { latLngList -> latLngList.isNotEmpty() }
            .doOnNext { AnalyticsEventTracker.getInstance().trackRouteButtonClicked() }
            .subscribe { listLatLng ->
                Logger.debug("mapRouteButtonClicked")
                mapNotifier.onMapMoveCamera(CameraUpdate2.Bound(listLatLng, 45))
            }
        addDisposable(fitRouteAfterTrackingBtnClicked)

        // A change of the drawer's peek size changes the visible map area, so the latest route is
        // fitted again. The first value is skipped, and changes are debounced by 100 ms.
        val fitRouteAfterPeek = drawerNavigator.drawerPeekSizeSubject.distinctUntilChanged()
            .skip(1L)
            .debounce(100L, TimeUnit.MILLISECONDS)
            .withLatestFrom(routePolyline)
            .map { (_, latLngList) -> latLngList }
            .filter { latLngList -> latLngList.isNotEmpty() }
            .subscribe { listLatLng ->
                Logger.debug("drawerPeekSizeChanged - re-bounding map to fit route in new padding")
                mapNotifier.onMapMoveCamera(CameraUpdate2.Bound(listLatLng, 45))
            }
        addDisposable(fitRouteAfterPeek)

        // Centers on the tapped or located position with the default zoom.
        val locateMeButtonClicked = currentMapCameraPosition.subscribe { lng ->
            Logger.debug("locateMeAndMapGpsClickedLatLng $lng")
            mapNotifier.onMapMoveCamera(CameraUpdate2.MoveWithDefaultZoom(lng, true))
        }
        addDisposable(locateMeButtonClicked)

        // Shared address streams, reused by the route drawer and by the contact reset at the end
        // of activate().
        val pickupAddressUpdates =
            orderFlowFacade.getPickupDataFlow().distinctUntilChanged().shareInScope()
        val destinationAddressUpdates =
            orderFlowFacade.getDestinationDataFlow().distinctUntilChanged().shareInScope()
        // The pickup and destination contact states, reduced to one state by combineContactStates;
        // it emits only after both sources have emitted.
        val orderForSomeoneElseState =
            Observable.combineLatest(
                orderConfirmation.observePickupState(),
                orderConfirmation.observeDestinationState()
            ) { pickupState, destinationState -> combineContactStates(pickupState, destinationState) }
                .distinctUntilChanged().shareInScope()
        val isDeliveryAvailable =
            orderConfirmation.observeSelectedClassData().map { division -> division.carClass.isDelivery }
                .distinctUntilChanged().shareInScope()
        val selectedClassStopPoints =
            orderConfirmation.observeGettAddresses().distinctUntilChanged().shareInScope()
        // The contact set on the pickup address, or NoContact.
        val pickupContact = orderFlowFacade.getPickupDataFlow()
            .map { pickup -> ConfirmationTrigger.fromContact(pickup.addressOrNull?.contact) }
            .shareInScope()

        // Pickup edit clicks are throttled and tracked before any decision is made.
        val editPickupAddressClick =
            drawerNavigator.getAddressTypeClicks()
                .filter { click -> click is ConfirmationDrawerNavigator.AddressType.Pickup }
                .map { }
                .throttleOnClick()
                .doOnNext { AnalyticsEventTracker.getInstance().trackEditPickupClicked() }

        // Decides where a pickup edit goes, and the first match wins. A chosen mandatory pickup
        // point opens the mandatory pickup editor, and with the vertical class list on and a
        // pickup contact set the click goes to the plan-ride screen. With stop points it opens the
        // edit-route screen, and otherwise the pickup address editor. For example, with no
        // mandatory point chosen, the flag off and two stop points, the click opens EditRoute.
        val handleClickPickupEvent =
            editPickupAddressClick
                .withLatestFrom(
                    CombineHelper.combineLatest(
                        orderConfirmation.getMandatoryPickupStatus(),
                        pickupContact,
                        orderConfirmation.observeGettAddresses()
                    )
                )
                .map { (_, pickupState) -> pickupState }
                .subscribe { (pickupStatus, trigger, stopPoints) ->
                    when {
                        pickupStatus.isAvailable && pickupStatus.isPointChosen -> {
                            gettFlow.doAction(OrderActions.Actions.EDIT_MANDATORY_PICKUP)
                        }

                        FeatureFlags.isVerticalClassListEnabled && trigger is ConfirmationTrigger.Data -> {
                            gettFlow.doAction(OrderActions.Actions.GO_TO_PLAN_RIDE_SCREEN)
                        }

                        stopPoints.isNotEmpty() -> {
                            composeState.openActivity(ScreenDestination.EditRoute())
                        }

                        else -> gettFlow.doAction(OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS)
                    }
                }

        addDisposable(handleClickPickupEvent)

        val handleEditDestinationClick =
            drawerNavigator.getAddressTypeClicks()
                .filter { click -> click is ConfirmationDrawerNavigator.AddressType.Destination }
                .map { }
                .throttleOnClick()
                .doOnNext { AnalyticsEventTracker.getInstance().trackEditDestinationClicked() }
        // Destination edits open the edit-route screen when there are stop points and the
        // destination address editor otherwise. Clicks that come before the stop-point stream has
        // emitted are dropped.
        val handleEditDestinationClickEvent =
            handleEditDestinationClick
                .withLatestFrom(orderConfirmation.observeGettAddresses())
                .map { (_, selectedClassStopPoints) -> selectedClassStopPoints }
                .subscribe { selectedClassStopPoints ->
                    if (selectedClassStopPoints.isNotEmpty()) {
                        composeState.openActivity(ScreenDestination.EditRoute())
                    } else {
                        gettFlow.doAction(
                            OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS
                        )
                    }
                }

        addDisposable(handleEditDestinationClickEvent)

        val routeTitleVisible =
            orderConfirmation.getShouldShowAddress().distinctUntilChanged()
        // The route drawer is visible only while the address section should show and pwgFlowStream
        // is false; while pwgFlowStream is true the drawer is Gone.
        val isRouteVisible =
            CombineHelper
                .combineLatest(
                    routeTitleVisible,
                    rideFlowState.pwgFlowStream
                )
                .map { (visible, isPickupOnly) -> visible && !isPickupOnly }
                .distinctUntilChanged()
                .shareInScope()

        val routeAddresses = CombineHelper.combineLatest(
            pickupAddressUpdates,
            destinationAddressUpdates,
            selectedClassStopPoints
        ).shareInScope()

        // A change to the mark-missing flag, the mandatory pickup status or the route drawer's
        // shown state is what produces a new mandatoryData value below.
        val contactFlags = CombineHelper.combineLatest(
            drawerNavigator.markMissingMandatoryFields,
            orderConfirmation.getMandatoryPickupStatus(),
            drawerNavigator.routeUiMode.map { uiMode -> uiMode is RouteDrawerViewModel.UiMode.Show }.distinctUntilChanged()
        )
        val selectedDivision = orderConfirmation.observeSelectedClassData()
        // Only a change in contactFlags emits here. The selected class, the contact state and the
        // delivery flag, and then the user settings, are sampled at that moment. A value is
        // dropped if any sampled stream has not emitted yet.
        val mandatoryData = contactFlags
            .withLatestFrom(
                CombineHelper.combineLatest(
                    selectedDivision,
                    orderForSomeoneElseState,
                    isDeliveryAvailable.defaultIfEmpty(false)
                )
            )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (values, userSettings) -> Triple(values.first, values.second, userSettings) }
            .shareInScope()

        // The UiMode is rebuilt from scratch whenever visibility or the order media change, since
        // both switch to new inner streams. Inside, any change of addresses, mandatory data or the
        // result flow recomputes it.
        val routeUiMode = isRouteVisible.switchMap { visible ->
            when (visible) {
                true -> orderConfirmation.observeOrderMedia()
                    .switchMap { media ->
                        CombineHelper.combineLatest(routeAddresses, mandatoryData, orderFlowFacade.getResultFlow())
                            .map<RouteDrawerViewModel.UiMode> { (addresses, data, orderState) ->
                                val (pickupAddress, destinationAddress, stopPoints) = addresses
                                // flags.first, the navigator's mark-missing-mandatory-fields flag,
                                // is what gets passed as isMarkMandatoryFields below.
                                val (flags, divisionData, userSettings) = data
                                val (division, pickupDestinationState, _) = divisionData
                                val contactDataType = resolveContactDataType(
                                    pickupDestinationState, division, pickupAddress, destinationAddress
                                )
                                // The route shows only with a pickup; without one it is Gone.
                                if (pickupAddress is GettAddressData.Data) {
                                    // orderIsMissingARequiredDestination is true when the class
                                    // enables the destination field but no destination is set.
                                    // mandatoryPickupStatus and the contact marking both come from
                                    // the flags sampled in mandatoryData.
                                    RouteDrawerViewModel.UiMode.Show(
                                        pickup = pickupAddress,
                                        destination = destinationAddress,
                                        stopPoints = stopPoints,
                                        divisionState = orderState,
                                        category = media,
                                        orderIsMissingARequiredDestination =
                                            division.carClass.isPickupDestinationFieldEnabled && destinationAddress !is GettAddressData.Data,
                                        mandatoryPickupStatus = flags.second,
                                        contactUiMode = buildContactState(contactDataType, flags.first, userSettings, media, division),
                                        isStopPointsEnabled = division.carClass.hasMaxStopPoints(),
                                        isMarkFields = flags.first,
                                    )
                                } else {
                                    RouteDrawerViewModel.UiMode.Gone
                                }
                            }
                    }

                false -> Observable.just<RouteDrawerViewModel.UiMode>(RouteDrawerViewModel.UiMode.Gone)
            }
        }

        // Every computed UiMode, Gone included, is pushed to the navigator.
        val routeUiModeDisposable = routeUiMode.shareInScope().subscribe { uiMode ->
            Logger.debug("routeUiMode: $uiMode")
            drawerNavigator.setRouteUiMode(uiMode)
        }

        addDisposable(routeUiModeDisposable)

        val routeWithPickup = selectedClassPickupAndDestinationStopPoints
            .filter { (pickupAddress, _, _, _) -> pickupAddress is GettAddressData.Data }
        // Starts with false so that markers can be drawn before the mandatory pickup status has
        // emitted.
        val isMandatoryPickupPointChosen =
            orderConfirmation.getMandatoryPickupStatus().map { status -> status.isPointChosen }.startWithItem(false).distinctUntilChanged()

        // Markers are redrawn when the route points with a pickup, the chosen-point flag, the
        // duration or the pickup contact change, while the order media is only sampled. The 200 ms
        // debounce drops intermediate marker sets when several of these change together.
        val handleDrawDoubleEvents =
            CombineHelper.combineLatest(
                routeWithPickup,
                isMandatoryPickupPointChosen,
                CombineHelper.combineLatest(estimateDuration, pickupContact)
            )
                .withLatestFrom(orderConfirmation.observeOrderMedia())
                .map { (values, categoryMedia) ->
                    val (routePoints, mandatoryPickupIsPointChosen, durationAndContact) = values
                    val (pickupAddress, destinationAddress, stopPoints) = routePoints
                    val (routeDuration, pickupContactData) = durationAndContact
                    Seven(
                        pickupAddress,
                        destinationAddress,
                        stopPoints,
                        mandatoryPickupIsPointChosen,
                        routeDuration,
                        pickupContactData,
                        categoryMedia
                    )
                }
                .map { (pickupAddress, destinationAddress, stopPoints, mandatoryPickupIsPointChosen, routeDuration, pickupContactData, categoryMedia) ->
                    buildRouteMarkers(
                        pickupAddress,
                        destinationAddress,
                        stopPoints,
                        mandatoryPickupIsPointChosen,
                        routeDuration,
                        pickupContactData,
                        categoryMedia
                    )
                }
                .debounce(200L, TimeUnit.MILLISECONDS)

        val drawMarkersListDisposable = handleDrawDoubleEvents.shareInScope().subscribe { draw ->
            Logger.info("drawMarkersList $draw")
            mapNotifier.onMapDraw(draw)
        }
        addDisposable(drawMarkersListDisposable)

        // skip(1) ignores the class's initial category, so only a later change counts.
        val divisionIsSpecialCategory = orderConfirmation.observeSelectedClassData()
            .map { division -> division.carClass.isSpecialCategory }
            .distinctUntilChanged()
            .skip(1L)

        // Fires when the selected class changes from special category to a normal one; each such
        // switch strips the contacts from both addresses below.
        val resetOrderFlowAfterDelivery = divisionIsSpecialCategory.shareInScope()
            .filter { isSpecialCategory -> !isSpecialCategory }
            .shareInScope()

        val pickupData = pickupAddressUpdates
            .filter { address -> address is GettAddressData.Data }
            .map { address -> address as GettAddressData.Data }
        // Re-sends the latest pickup with its contact removed, tagged as a contact update. If no
        // pickup Data has been seen yet, the switch is ignored.
        val resetPickupDisposable =
            resetOrderFlowAfterDelivery.withLatestFrom(pickupData)
                .subscribe { (_, data) ->
                    Logger.debug("resetContactProcess pickup")
                    orderFlowFacade
                        .onPickupUpdated(
                            OrderDataInteractor.OrderTrigger.PickupUpdated(
                                data.address.copy(contact = null),
                                OrderDataInteractor.PickupTriggerSource.ContactUpdate
                            )
                        )
                }

        addDisposable(resetPickupDisposable)

        val destinationData = destinationAddressUpdates
            .filter { address -> address is GettAddressData.Data }
            .map { address -> address as GettAddressData.Data }
        // Applies the same reset to the destination. It runs separately, so a missing destination
        // does not block the pickup reset.
        val resetDestinationDisposable =
            resetOrderFlowAfterDelivery.withLatestFrom(destinationData)
                .subscribe { (_, data) ->
                    Logger.debug("resetContactProcess destination")
                    orderFlowFacade
                        .onDestinationUpdated(
                            OrderDataInteractor.OrderTrigger.DestinationUpdated(
                                data.address.copy(contact = null),
                                OrderDataInteractor.DestinationTriggerSource.ContactUpdate
                            )
                        )
                }
        addDisposable(resetDestinationDisposable)
    }

    /**
     * Adds only a log line to the base deactivate().
     */
    override fun deactivate() {
        super.deactivate()
        Logger.debug("onDetachedFromDrawer")
    }

    /**
     * On each resume, checks once whether the current pricing has gone stale, taking only the
     * first aggregated value; if that value is not Data nothing happens. Example: pricing created
     * 12 minutes ago with a threshold of 10 passes the filter, so it is tracked as
     * back_from_background and the aggregated API is triggered again. At exactly 10 minutes it
     * also refreshes, and at 9 minutes nothing happens.
     */
    override fun startRunning() {
        super.startRunning()
        Logger.debug("onResumeWhenAttachedDrawer")
        val validPricing =
            triggerSender.getAggregatedFlow()
                .take(1L)
                .filter { pricing -> pricing is AggregatedData.Data }
                .map { pricing -> pricing as AggregatedData.Data }
        // Settings are sampled with withLatestFrom, so if the settings stream has not emitted when
        // the pricing arrives, the check is skipped for this resume.
        val expiredPricing = validPricing
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .filter { (pricing, userSettings) ->
                DateFormatUtils.minutesBetween(pricing.createdTime, Date(DateFormatUtils.newCalendar().timeInMillis)) >=
                    userSettings.priceRefreshThresholdInMinutes
            }
        val disposable = expiredPricing.shareInScope()
            .subscribe {
                Logger.debug("PricingTimeStamp Is not Valid")
                AnalyticsEventTracker.getInstance().trackPriceUpdate("back_from_background")
                triggerSender.triggerAggregatedApi()
            }

        // Registered with addStateDisposable, unlike the subscriptions made in activate(), which
        // use addDisposable.
        addStateDisposable(disposable)
    }
}

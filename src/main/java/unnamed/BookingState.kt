package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.redesign.model.category.BookingStrings
import com.veldevia.android.redesign.model.category.Card3DSOrderConfirmationMedia
import com.veldevia.android.redesign.model.category.ConnectWithCodeMedia
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseLimitReachedBottomSheetMedia
import com.veldevia.android.redesign.model.category.PassengerManagementScreenMedia
import com.veldevia.android.redesign.model.category.AddNewContactScreenMedia
import com.veldevia.android.redesign.model.category.ContactDetailsScreenMedia
import com.veldevia.android.redesign.model.category.ContactsPermissionBottomSheetMedia
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseHomeScreenMedia
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseOrderConfirmationMedia
import com.veldevia.android.redesign.model.category.WelcomeBottomSheetMedia
import com.veldevia.android.redesign.model.category.RideSentBottomSheetMedia

/**
 * The category media of the booking flow: the server's texts for the home, search, confirmation and
 * ride-request screens. Gson fills it from JSON; every section has a no-arg default, so a payload
 * without a key still gives an object (AppProfile falls back to BookingState() when nothing is
 * cached). Some callers read a section as a property (categoryMedia.drawerMedia.readyTitle), others
 * through a call (categoryMedia.favorites().home()), so both forms stand here as the callers use them.
 *
 * The same model is called unnamed.CategoryMedia in other files (AppProfile.cachedCategoryMedia,
 * HomeScreenPresenter.buildCategoryPopUp and search/model/SearchAddressTexts.create receive this class).
 */
data class BookingState(
    @SerializedName("no_gps") val noGpsData: NoGpsData = NoGpsData(),
    @SerializedName("info") val info: Info = Info(),
    @SerializedName("search_hints") val searchHints: SearchHints = SearchHints(),
    @SerializedName("favorites") val favorites: Favorites = Favorites(),
    @SerializedName("locations") val locations: Locations = Locations(),
    @SerializedName("map") private val mapTexts: MapTexts = MapTexts(),
    @SerializedName("address_picker") private val addressPicker: AddressPicker = AddressPicker(),
    @SerializedName("destination") val destination: Destination = Destination(),
    @SerializedName("fields") val fieldsMedia: FieldsMedia = FieldsMedia(),
    @SerializedName("drawer") val drawerMedia: DrawerMedia = DrawerMedia(),
    @SerializedName("parcel") val parcelMedia: ParcelMedia = ParcelMedia(),
    @SerializedName("contact") val contactMedia: ContactMedia = ContactMedia(),
    @SerializedName("user_location_tooltip") val userLocationTooltip: UserLocationTooltip = UserLocationTooltip(),
    @SerializedName("pickup") val pickupMedia: PickupMedia = PickupMedia(),
    @SerializedName("pickup_texts") val pickupTexts: PickupTexts = PickupTexts(),
    @SerializedName("category") val category: Category = Category(),
    @SerializedName("content") val content: Content = Content(),
    @SerializedName("texts") val texts: Texts = Texts(),
    @SerializedName("server_strings") val serverStrings: ServerStrings = ServerStrings(),
    @SerializedName("card_3ds_order_confirmation") val card3DSOrderConfirmationMedia: Card3DSOrderConfirmationMedia = Card3DSOrderConfirmationMedia(),
    @SerializedName("confirmation") private val confirmation: Confirmation = Confirmation(),
    @SerializedName("additional_fields") private val additionalFields: ButtonMedia = ButtonMedia(),
    @SerializedName("details") private val details: Details = Details(),
    @SerializedName("order_for_someone_else") private val orderForSomeoneElse: OrderForSomeoneElse = OrderForSomeoneElse(),
    @SerializedName("stop_points") private val stopPoints: StopPoints = StopPoints(),
    @SerializedName("order_creation") private val orderCreation: Map<String, String> = emptyMap(),
    @SerializedName("future_order") private val futureOrder: FutureOrder = FutureOrder(),
    @SerializedName("is_new_tooltip") private val newTooltip: Boolean = false,
    @SerializedName("entrance") private val entrance: Entrance = Entrance(),
    @SerializedName("entrance_screen") private val entranceScreen: EntranceScreen = EntranceScreen(),
    @SerializedName("booking_strings") val bookingStrings: BookingStrings = BookingStrings(),
    @SerializedName("stops") private val stopsTexts: StopsTexts = StopsTexts(),
    @SerializedName("choose_on_map") val chooseOnMapMedia: ChooseOnMapMedia = ChooseOnMapMedia(),
    @SerializedName("location_pin") val locationPinMedia: LocationPinMedia = LocationPinMedia(),
    @SerializedName("label") val label: Label = Label(),
    @SerializedName("country") val country: Country = Country(),
    @SerializedName("phone_country") val phoneCountry: PhoneCountry = PhoneCountry(),
    @SerializedName("future_order_texts") private val futureOrderTexts: FutureOrderTexts = FutureOrderTexts(),
    @SerializedName("class_list_title") private val classListTitle: String = "",
    @SerializedName("meet_and_greet") private val meetAndGreet: MeetAndGreetMedia = MeetAndGreetMedia(),
    @SerializedName("address_search") val addressSearchTexts: AddressSearchTexts = AddressSearchTexts(),
    @SerializedName("rating") val rating: RatingTexts = RatingTexts(),
    @SerializedName("plan_ride") val planRideTexts: PlanRideTexts = PlanRideTexts(),
    @SerializedName("edit_route") val editRoute: EditRouteMedia = EditRouteMedia(),
    @SerializedName("media") private val mapMedia: MapMedia = MapMedia(),
    @SerializedName("filter_priorities") private val filterPriorities: FilterPriorities = FilterPriorities(),
) {

    fun filterPriorities(): FilterPriorities = filterPriorities

    /** The search-screen texts under the names the search address screen reads (same section as locations). */
    val search: Locations get() = locations
    /** The map texts as a property (map.myLocation, map.loading). */
    val map: MapTexts get() = mapTexts
    /** The address picker's texts as the search address screen reads them (common.pickupHeaderTitle). */
    val common: AddressPicker get() = addressPicker

    fun confirmation(): Confirmation = confirmation
    /** The category's map media: the car icon its nearby drivers' markers show. */
    fun getMedia(): MapMedia = mapMedia
    fun additionalFields(): ButtonMedia = additionalFields
    fun details(): Details = details
    fun orderForSomeoneElse(): OrderForSomeoneElse = orderForSomeoneElse
    /** The order-for-someone-else texts as the contact screens read them (same JSON section). */
    val orderForSomeoneElseMedia: OrderForSomeoneElseMedia get() = orderForSomeoneElse.media()
    fun stopPoints(): StopPoints = stopPoints
    /** The server's order-creation texts by key, handed on with an order creation request. */
    fun orderCreation(): Map<String, String> = orderCreation
    fun futureOrder(): FutureOrder = futureOrder
    fun isNewTooltip(): Boolean = newTooltip
    fun entrance(): Entrance = entrance
    fun entranceScreen(): EntranceScreen = entranceScreen
    /** The entrance field's texts as the entrance sheet reads them; nothing in this tree sets the prefix yet, so it is "". */
    val entranceTexts: EntranceTexts get() = EntranceTexts()
    fun bookingStrings(): BookingStrings = bookingStrings
    fun stopsTexts(): StopsTexts = stopsTexts
    fun futureOrderTexts(): FutureOrderTexts = futureOrderTexts
    /** Title over the vertical class list of the confirmation drawer. */
    fun classListTitle(): String = classListTitle
    /** Text a class row shows for a future order when the class has meet and greet on. */
    fun meetAndGreet(): MeetAndGreetMedia = meetAndGreet


    fun favorites(): Favorites = favorites
    fun locations(): Locations = locations
    fun mapTexts(): MapTexts = mapTexts
    fun addressPicker(): AddressPicker = addressPicker
    fun content(): Content = content
    fun texts(): Texts = texts

    /** The set-location button's icons (GPS focused / default); this media names none, so no drawable (0). */
    fun getGpsFocusedIcon(): Icon = Icon(0)
    fun getDefaultIcon(): Icon = Icon(0)

    class Icon(private val drawableId: Int) {
        fun getDrawableId(): Int = drawableId
    }

    /** Texts of the home screen's no-GPS state; media holds the error screen's texts. */
    data class NoGpsData(
        @SerializedName("manual_button_text") val manualButtonText: String = "",
        @SerializedName("confirm_button_text") val confirmButtonText: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("media") val media: NoGpsTexts = NoGpsTexts(),
    )

    data class Info(
        @SerializedName("title") val title: String = "",
    )

    data class SearchHints(
        @SerializedName("pickup_hint") val pickupHint: String = "",
        @SerializedName("destination_hint") val destinationHint: String = "",
    )

    class Favorites(
        @SerializedName("home") val home: String = "",
        @SerializedName("work") val work: String = "",
        @SerializedName("add_home") val addHome: String = "",
        @SerializedName("add_work") val addWork: String = "",
        @SerializedName("add_new_favorite") val addNewFavorite: String = "",
        @SerializedName("search") private val search: FavoritesSearch = FavoritesSearch(),
        @SerializedName("options_menu") val optionsMenu: FavoritesOptionsMenu = FavoritesOptionsMenu(),
        @SerializedName("summary") private val summary: SummaryTexts = SummaryTexts(),
    ) {
        /** The favourite summary screen's texts (naming a saved place, and its replace prompt). */
        fun summaryTexts(): SummaryTexts = summary
        fun home(): String = home
        fun work(): String = work
        fun addHome(): String = addHome
        fun addWork(): String = addWork
        fun addNewFavorite(): String = addNewFavorite
        fun search(): FavoritesSearch = search
    }

    /** Labels of a favourite's options menu (the sheet opened from its row): cancel, edit and delete. */
    class FavoritesOptionsMenu(
        @SerializedName("cancel") val cancelText: String = "",
        @SerializedName("edit") val editText: String = "",
        @SerializedName("delete") val deleteText: String = "",
    )

    class FavoritesSearch(
        @SerializedName("title") private val title: String = "",
        @SerializedName("hint") private val hint: String = "",
    ) {
        fun title(): String = title
        fun hint(): String = hint
    }

    class Locations(
        @SerializedName("current_location") val currentLocation: String = "",
        @SerializedName("no_results") val noResults: String = "",
        @SerializedName("choose_on_map") val chooseOnMap: String = "",
        @SerializedName("suggestions_tab") val suggestionsTab: String = "",
        @SerializedName("airports_tab") val airportsTab: String = "",
        @SerializedName("favorites_tab") val favoritesTab: String = "",
    ) {
        fun currentLocation(): String = currentLocation
        fun noResults(): String = noResults
        fun chooseOnMap(): String = chooseOnMap
        fun suggestionsTab(): String = suggestionsTab
        fun airportsTab(): String = airportsTab
        fun favoritesTab(): String = favoritesTab
    }

    class MapTexts(
        @SerializedName("my_location") val myLocation: String = "",
        @SerializedName("pin_location") val pinLocation: String = "",
        @SerializedName("loading") private val loadingMessage: String = "",
    ) {
        fun myLocation(): String = myLocation
        fun pinLocation(): String = pinLocation
        fun loadingMessage(): String = loadingMessage
        val loading: String get() = loadingMessage
    }

    class AddressPicker(
        @SerializedName("pickup_header") private val pickupHeader: String = "",
        @SerializedName("destination_header") private val destinationHeader: String = "",
        @SerializedName("confirm_favorite") val confirmFavorite: String = "",
        @SerializedName("destination_confirm") private val destinationConfirm: String = "",
        @SerializedName("pickup_confirm") private val pickupConfirm: String = "",
    ) {
        fun pickupHeader(): String = pickupHeader
        fun destinationHeader(): String = destinationHeader
        fun confirmFavorite(): String = confirmFavorite
        fun destinationConfirm(): String = destinationConfirm
        fun pickupConfirm(): String = pickupConfirm
        val pickupHeaderTitle: String get() = pickupHeader
    }

    /** Texts of the additional fields (flight number, mandatory fields) on the confirmation drawer. */
    /** The car icon the map shows for the category's drivers (media.icon_url). */
    class MapMedia(
        @SerializedName("icon_url") private val iconUrl: String = "",
    ) {
        fun getIconUrl(): String = iconUrl
    }

    data class FieldsMedia(
        @SerializedName("mandatory_placeholder") val mandatoryPlaceholder: String = "",
        @SerializedName("flight_number_title") val flightNumberTitle: String = "",
        @SerializedName("flight_number_subtitle") val flightNumberSubtitle: String = "",
    )

    data class DrawerMedia(
        @SerializedName("optional_placeholder") val optionalPlaceholder: String = "",
        @SerializedName("ready_title") val readyTitle: String = "",
        @SerializedName("missing_fields_title") val missingFieldsTitle: String = "",
        @SerializedName("pickup_note_title") val pickupNoteTitle: String = "",
        @SerializedName("destination_note_title") val destinationNoteTitle: String = "",
    )

    data class ParcelMedia(
        @SerializedName("packages_label") val packagesLabel: String = "",
    )

    data class ContactMedia(
        @SerializedName("labels") val labels: ContactLabels = ContactLabels(),
    )

    data class ContactLabels(
        @SerializedName("pickup_contact_title") val pickupContactTitle: String = "",
        @SerializedName("dropoff_contact_title") val dropoffContactTitle: String = "",
    )

    data class UserLocationTooltip(
        @SerializedName("text") val text: String = "",
    )

    data class PickupMedia(
        @SerializedName("label") val label: String = "",
    )

    /** Category texts of the price breakdown: the fleet prefix, the estimate labels and the ETA label. */
    data class Category(
        @SerializedName("details") val details: CategoryDetails = CategoryDetails(),
        @SerializedName("labels") val labels: CategoryLabels = CategoryLabels(),
        @SerializedName("eta_label") val etaLabel: String = "",
    )

    data class CategoryDetails(
        @SerializedName("prefix") val prefix: String = "",
    )

    data class CategoryLabels(
        @SerializedName("title") val title: String = "",
        @SerializedName("fix_button_text") val fixButtonText: String = "",
        @SerializedName("meter_button_text") val meterButtonText: String = "",
    )

    /**
     * The content section: the category popup (header and description) and the texts of the
     * confirmation error screens.
     */
    class Content(
        @SerializedName("header") val header: Header = Header(),
        @SerializedName("description") val description: String = "",
        @SerializedName("ride_unavailable") private val rideUnavailable: RideUnavailableMedia = RideUnavailableMedia(),
        @SerializedName("general_unsupported_area") private val generalUnsupportedArea: GeneralUnsupportedArea = GeneralUnsupportedArea(),
        @SerializedName("connect_with_code") private val connectWithCode: ConnectWithCodeMedia = ConnectWithCodeMedia(),
        /** Texts of the additional-field screen: the input hint, the preset notes to the driver, the no-match message. */
        @SerializedName("search_hint") val searchHint: String = "",
        @SerializedName("first_driver_note") val firstDriverNote: String = "",
        @SerializedName("second_driver_note") val secondDriverNote: String = "",
        @SerializedName("third_driver_note") val thirdDriverNote: String = "",
        @SerializedName("fourth_driver_note") val fourthDriverNote: String = "",
        @SerializedName("no_match_text") val noMatchText: String = "",
        /** The add-card / switch-to-card texts of the mandatory credit card prompt (defaults until the media sends them). */
        @SerializedName("mandatory_credit_card") val mandatoryCreditCardTexts: CardPaymentStrings = CardPaymentStrings(),
    ) {
        fun rideUnavailable(): RideUnavailableMedia = rideUnavailable
        fun generalUnsupportedArea(): GeneralUnsupportedArea = generalUnsupportedArea
        fun connectWithCode(): ConnectWithCodeMedia = connectWithCode
    }

    data class Header(
        @SerializedName("text") val text: String? = null,
    )

    class GeneralUnsupportedArea(
        @SerializedName("title") private val title: String? = null,
        @SerializedName("subtitle") private val subtitle: String? = null,
        @SerializedName("button") private val button: String = "",
    ) {
        fun title(): String? = title
        fun subtitle(): String? = subtitle
        fun button(): String = button
    }

    class Texts(
        @SerializedName("pickup_labels") private val pickupLabels: PickupLabels = PickupLabels(),
        @SerializedName("flight_tracker") val flightTracker: FlightTracker = FlightTracker(),
        @SerializedName("contact") val contactTexts: ContactTexts = ContactTexts(),
        @SerializedName("address") val addressTexts: AddressTexts = AddressTexts(),
        @SerializedName("common") val commonTexts: CommonTexts = CommonTexts(),
        @SerializedName("address_note") val addressNoteTexts: AddressNoteTexts = AddressNoteTexts(),
        @SerializedName("route") val routeTexts: RouteTexts = RouteTexts(),
        @SerializedName("ongoing_ride") private val ongoingRideTexts: OngoingRideTexts = OngoingRideTexts(),
    ) {
        fun pickupLabels(): PickupLabels = pickupLabels
        fun ongoingRideTexts(): OngoingRideTexts = ongoingRideTexts
    }

    /**
     * Titles of the home map's ride indicators: [singleTitle] for one ride, [pluralTitle] after
     * the count for several ("2 " + pluralTitle).
     */
    class OngoingRideTexts(
        @SerializedName("single_title") private val singleTitle: String = "",
        @SerializedName("plural_title") private val pluralTitle: String = "",
    ) {
        fun singleTitle(): String = singleTitle
        fun pluralTitle(): String = pluralTitle
    }

    /** Texts of the route drawer's contact rows. */
    data class ContactTexts(
        @SerializedName("passenger") val passengerTexts: PassengerTexts = PassengerTexts(),
    )

    /** Labels of the passenger contact at the pickup and at the destination. */
    data class PassengerTexts(
        @SerializedName("pickup_label") val pickupLabel: String = "",
        @SerializedName("destination_label") val destinationLabel: String = "",
    )

    /** Texts of an address in the route drawer. */
    data class AddressTexts(
        @SerializedName("address_note") val addressNote: AddressNoteTitle = AddressNoteTitle(),
    )

    /** Title of an address's note row. */
    data class AddressNoteTitle(
        @SerializedName("title") val title: String = "",
    )

    /** Texts shared by the confirmation screens, e.g. the label appended to a required field. */
    data class CommonTexts(
        @SerializedName("required_label") val requiredLabel: String = "",
    )

    /** Titles of the screens that edit the pickup note and the destination note. */
    data class AddressNoteTexts(
        @SerializedName("pickup_title") val pickupTitle: String = "",
        @SerializedName("destination_title") val destinationTitle: String = "",
    )

    /** Texts of the route drawer. */
    data class RouteTexts(
        @SerializedName("stop_points") val stopPointTexts: StopPointTexts = StopPointTexts(),
    )

    /** The route drawer's action: edit the route (there are stops) or add a stop. */
    data class StopPointTexts(
        @SerializedName("edit_route") val editRoute: String = "",
        @SerializedName("add_stop") val addStop: String = "",
    )

    /** Labels of the pickup tooltip by the kind of pickup point. */
    class PickupLabels(
        @SerializedName("gps_label") private val gpsLabel: String = "",
        @SerializedName("suggested_label") private val suggestedLabel: String = "",
        @SerializedName("taxi_line_label") private val taxiLineLabel: String = "",
        @SerializedName("pin_label") private val pinLabel: String = "",
    ) {
        fun gpsLabel(): String = gpsLabel
        fun suggestedLabel(): String = suggestedLabel
        fun taxiLineLabel(): String = taxiLineLabel
        fun pinLabel(): String = pinLabel
    }

    /** Label of the destination suggestion row on the search address screen. */
    data class Destination(
        @SerializedName("suggestion_label") val suggestionLabel: String = "",
    )

    /** Texts of the flight number screen (flight tracker). */
    data class FlightTracker(
        @SerializedName("title") val title: String = "",
        @SerializedName("sub_title") val subTitle: String = "",
        @SerializedName("flight_code_hint") val flightCodeHint: String = "",
        @SerializedName("flight_date_title") val flightDateTitle: String = "",
        @SerializedName("flight_number_title") val flightNumberTitle: String = "",
        @SerializedName("select_future_without_flight") val selectFutureWithoutFlight: String = "",
        @SerializedName("validate_button") val validateButton: String = "",
        @SerializedName("save_button") val saveButton: String = "",
        @SerializedName("offset_title") val offsetTitle: String = "",
        @SerializedName("offset_bottom_sheet_confirm") val offsetBottomSheetConfirm: String = "",
        @SerializedName("offset_bottom_sheet_cancel") val offsetBottomSheetCancel: String = "",
        @SerializedName("regex_error") val regexError: String = "",
        @SerializedName("terminal") val terminal: String = "",
        /** The future-order button's one-time hint about adding a flight number; null when not sent. */
        @SerializedName("ftu_message") val ftuMessage: String? = null,
        /**
         * The pick-up time under the flight's offset picker: %{month_name}, %{date} and
         * %{scheduled_at} are filled from the landing time plus the offset.
         */
        @SerializedName("offset_description") val offsetDescription: String = "",
    )

    /** A section that only gives the text of a button. */
    class ButtonMedia(
        @SerializedName("button_text") private val buttonText: String = "",
    ) {
        fun buttonText(): String = buttonText
    }

    /** Texts of the order button on the class details: its own text and the two titles of the ride button. */
    class Details(
        @SerializedName("button_text") private val buttonText: String = "",
        @SerializedName("button_titles") private val buttonTitles: ButtonTitles = ButtonTitles(),
    ) {
        fun buttonText(): String = buttonText
        fun buttonTitles(): ButtonTitles = buttonTitles
    }

    /** The category's filter priorities, first to fourth, as an order sets them on the analytics user; empty when the server sends none. */
    class FilterPriorities(
        @SerializedName("primary") private val primary: String = "",
        @SerializedName("secondary") private val secondary: String = "",
        @SerializedName("tertiary") private val tertiary: String = "",
        @SerializedName("quaternary") private val quaternary: String = "",
    ) {
        fun primary(): String = primary
        fun secondary(): String = secondary
        fun tertiary(): String = tertiary
        fun quaternary(): String = quaternary
    }

    class ButtonTitles(
        @SerializedName("regular") private val regular: String = "",
        @SerializedName("alternative") private val alternative: String = "",
    ) {
        fun regular(): String = regular
        fun alternative(): String = alternative
    }

    /** Texts of the order confirmation: the order button's states and the pop-ups it may open. */
    class Confirmation(
        @SerializedName("card_pop_up") private val cardPopUp: CardPopUp = CardPopUp(),
        @SerializedName("loading_text") private val loadingText: String = "",
        @SerializedName("add_destination_text") private val addDestinationText: String = "",
        @SerializedName("schedule_future_text") private val scheduleFutureText: String = "",
        @SerializedName("mandatory_pickup") private val mandatoryPickup: ButtonMedia = ButtonMedia(),
        @SerializedName("add_company_card") private val addCompanyCard: AddCompanyCardMedia = AddCompanyCardMedia(),
        @SerializedName("mandatory_card") private val mandatoryCard: MandatoryCard = MandatoryCard(),
        @SerializedName("accuracy_message") private val accuracyMessage: String = "",
        @SerializedName("nearby_message") private val nearbyMessage: String = "",
        @SerializedName("far_distance_message") private val farDistanceMessage: String = "",
        @SerializedName("pickup_title") private val pickupTitle: String = "",
        @SerializedName("pickup_image") private val pickupImage: String = "",
        @SerializedName("pickup_positive_text") private val pickupPositiveText: String = "",
        @SerializedName("pickup_negative_text") private val pickupNegativeText: String = "",
        @SerializedName("ofse_title") private val ofseTitle: String = "",
        @SerializedName("ofse_positive_text") private val ofsePositiveText: String = "",
        @SerializedName("ofse_negative_text") private val ofseNegativeText: String = "",
    ) {
        fun cardPopUp(): CardPopUp = cardPopUp
        fun loadingText(): String = loadingText
        fun addDestinationText(): String = addDestinationText
        fun scheduleFutureText(): String = scheduleFutureText
        fun mandatoryPickup(): ButtonMedia = mandatoryPickup
        fun addCompanyCard(): AddCompanyCardMedia = addCompanyCard
        fun mandatoryCard(): MandatoryCard = mandatoryCard
        fun accuracyMessage(): String = accuracyMessage
        fun nearbyMessage(): String = nearbyMessage
        fun farDistanceMessage(): String = farDistanceMessage
        fun pickupTitle(): String = pickupTitle
        fun pickupImage(): String = pickupImage
        fun pickupPositiveText(): String = pickupPositiveText
        fun pickupNegativeText(): String = pickupNegativeText
        fun ofseTitle(): String = ofseTitle
        fun ofsePositiveText(): String = ofsePositiveText
        fun ofseNegativeText(): String = ofseNegativeText
    }

    class CardPopUp(
        @SerializedName("card_title") private val cardTitle: String = "",
        @SerializedName("negative_text") private val negativeText: String = "",
    ) {
        fun cardTitle(): String = cardTitle
        fun negativeText(): String = negativeText
    }

    /** The two pop-ups of a class that needs a credit card: paying cash, or holding an unused coupon. */
    class MandatoryCard(
        @SerializedName("cash") private val cash: PopUpTexts = PopUpTexts(),
        @SerializedName("coupon") private val coupon: PopUpTexts = PopUpTexts(),
    ) {
        fun cash(): PopUpTexts = cash
        fun coupon(): PopUpTexts = coupon
    }

    class PopUpTexts(
        @SerializedName("title") private val title: String = "",
        @SerializedName("message") private val message: String = "",
        @SerializedName("positive_text") private val positiveText: String = "",
        @SerializedName("negative_text") private val negativeText: String = "",
    ) {
        fun title(): String = title
        fun message(): String = message
        fun positiveText(): String = positiveText
        fun negativeText(): String = negativeText
    }

    class OrderForSomeoneElse(
        @SerializedName("limit_reached") private val limitReached: LimitReached = LimitReached(),
        @SerializedName("ride_sent") private val rideSent: RideSentBottomSheetMedia = RideSentBottomSheetMedia(),
        @SerializedName("passnenger_mng_screen") private val passengerManagementScreen: PassengerManagementScreenMedia =
            PassengerManagementScreenMedia(),
        @SerializedName("ride_sent_bottom_sheet") private val rideSentBottomSheet: RideSentBottomSheetMedia? = null,
        @SerializedName("order_confirmation") private val orderConfirmation: OrderForSomeoneElseOrderConfirmationMedia =
            OrderForSomeoneElseOrderConfirmationMedia(),
        @SerializedName("welcome_bottom_sheet") private val welcomeBottomSheet: WelcomeBottomSheetMedia = WelcomeBottomSheetMedia(),
        @SerializedName("contacts_permission_bottom_sheet") private val contactsPermissionBottomSheet: ContactsPermissionBottomSheetMedia =
            ContactsPermissionBottomSheetMedia(),
        @SerializedName("add_number_not_in_contacts") private val addNewContactScreen: AddNewContactScreenMedia = AddNewContactScreenMedia(),
        @SerializedName("home_screen") private val homeScreen: OrderForSomeoneElseHomeScreenMedia = OrderForSomeoneElseHomeScreenMedia(),
        @SerializedName("contact_details_screen") private val contactDetailsScreen: ContactDetailsScreenMedia = ContactDetailsScreenMedia(),
    ) {
        fun limitReached(): LimitReached = limitReached
        fun rideSent(): RideSentBottomSheetMedia = rideSent
        /** Texts of the passenger (contact) screen; the key is spelt as OrderForSomeoneElseMedia has it. */
        fun passengerManagementScreen(): PassengerManagementScreenMedia = passengerManagementScreen

        /** The same section in the shape the contact screens read (OrderForSomeoneElseMedia). */
        fun media(): OrderForSomeoneElseMedia = OrderForSomeoneElseMedia(
            rideSentBottomSheetMedia = rideSentBottomSheet ?: rideSent,
            passengerManagementScreenMedia = passengerManagementScreen,
            orderConfirmationMedia = orderConfirmation,
            welcomeBottomSheetMedia = welcomeBottomSheet,
            contactsPermissionBottomSheetMedia = contactsPermissionBottomSheet,
            addNewContactScreenMedia = addNewContactScreen,
            homeScreenMedia = homeScreen,
            contactDetailsScreenMedia = contactDetailsScreen,
        )
    }

    class LimitReached(
        @SerializedName("media") private val media: OrderForSomeoneElseLimitReachedBottomSheetMedia = OrderForSomeoneElseLimitReachedBottomSheetMedia(),
    ) {
        fun media(): OrderForSomeoneElseLimitReachedBottomSheetMedia = media
    }

    class StopPoints(
        @SerializedName("max_stops") private val maxStops: MaxStops = MaxStops(),
    ) {
        fun maxStops(): MaxStops = maxStops
    }

    /** The max-stops pop-up; message holds %{max_stop}. */
    class MaxStops(
        @SerializedName("title") private val title: String = "",
        @SerializedName("message") private val message: String = "",
        @SerializedName("button_text") private val buttonText: String = "",
    ) {
        fun title(): String = title
        fun message(): String = message
        fun buttonText(): String = buttonText
    }

    class FutureOrder(
        @SerializedName("confirm_text") private val confirmText: String = "",
    ) {
        fun confirmText(): String = confirmText
    }

    class Entrance(
        @SerializedName("label") private val label: String = "",
    ) {
        fun label(): String = label
    }

    /** [prefix]: the text the entrance sheet strips from a typed entrance ("" while none is set). */
    class EntranceTexts(val prefix: String = "")

    class EntranceScreen(
        @SerializedName("title") private val title: String = "",
        @SerializedName("description") private val description: String = "",
    ) {
        fun title(): String = title
        fun description(): String = description
    }

    /** The pop-up shown when the chosen class takes no stop points (private: on a private ride). */
    class StopsTexts(
        @SerializedName("popup") private val popupTexts: StopsPopupTexts = StopsPopupTexts(),
    ) {
        fun popupTexts(): StopsPopupTexts = popupTexts
    }

    class StopsPopupTexts(
        @SerializedName("title") private val title: String = "",
        @SerializedName("body") private val body: String = "",
        @SerializedName("button") private val button: String = "",
        @SerializedName("private_title") private val privateTitle: String = "",
        @SerializedName("private_body") private val privateBody: String = "",
        @SerializedName("private_button") private val privateButton: String = "",
    ) {
        fun title(): String = title
        fun body(): String = body
        fun button(): String = button
        fun privateTitle(): String = privateTitle
        fun privateBody(): String = privateBody
        fun privateButton(): String = privateButton
    }

    /** Text and map-mark icon of the choose-on-map screen, for pickup and for destination. */
    data class ChooseOnMapMedia(
        @SerializedName("pickup_text") val pickupText: String = "",
        @SerializedName("pickup_mark_icon_url") val pickupMarkIconUrl: String = "",
        @SerializedName("destination_text") val destinationText: String = "",
        @SerializedName("destination_mark_icon_url") val destinationMarkIconUrl: String = "",
    )

    /** Icon of the pin the map shows at the location being chosen. */
    data class LocationPinMedia(
        @SerializedName("icon_url") val iconUrl: String = "",
    )

    /** Title and subtitle of the mandatory-pickup label; either may be missing. */
    data class Label(
        @SerializedName("title") val title: String? = null,
        @SerializedName("subtitle") val subtitle: String? = null,
    )

    /** Country of the category (ISO code), used for a contact built from the user's profile. */
    data class Country(
        @SerializedName("iso_code") val isoCode: String = "",
    )

    /** Phone country of the category (calling code), used for a contact built from the user's profile. */
    data class PhoneCountry(
        @SerializedName("calling_code") val callingCode: String = "",
    )

    /** Class-row texts of a future order: the class can't be pre-booked, or the "scheduled" prefix. */
    class FutureOrderTexts(
        @SerializedName("unavailable_text") private val unavailableText: String = "",
        @SerializedName("scheduled_prefix") private val scheduledPrefix: String = "",
    ) {
        fun unavailableText(): String = unavailableText
        fun scheduledPrefix(): String = scheduledPrefix
    }

    /** Title of the ride drawer's driver rating row; may carry a {driver_name} or %s placeholder. */
    data class RatingTexts(
        @SerializedName("title") val title: String = "",
    )

    /** Title and subtitle of the search address screen opened to edit the destination of a ride. */
    data class AddressSearchTexts(
        @SerializedName("title") val title: String = "",
        @SerializedName("subtitle") val subtitle: String = "",
    )
}

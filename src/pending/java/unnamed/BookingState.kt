package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.redesign.model.category.Card3DSOrderConfirmationMedia
import com.veldevia.android.redesign.model.category.ConnectWithCodeMedia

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
    @SerializedName("favorites") private val favorites: Favorites = Favorites(),
    @SerializedName("locations") private val locations: Locations = Locations(),
    @SerializedName("map") private val mapTexts: MapTexts = MapTexts(),
    @SerializedName("address_picker") private val addressPicker: AddressPicker = AddressPicker(),
    @SerializedName("fields") val fieldsMedia: FieldsMedia = FieldsMedia(),
    @SerializedName("drawer") val drawerMedia: DrawerMedia = DrawerMedia(),
    @SerializedName("parcel") val parcelMedia: ParcelMedia = ParcelMedia(),
    @SerializedName("contact") val contactMedia: ContactMedia = ContactMedia(),
    @SerializedName("user_location_tooltip") val userLocationTooltip: UserLocationTooltip = UserLocationTooltip(),
    @SerializedName("pickup") val pickupMedia: PickupMedia = PickupMedia(),
    @SerializedName("pickup_texts") val pickupTexts: PickupTexts = PickupTexts(),
    @SerializedName("category") val category: Category = Category(),
    @SerializedName("content") val content: Content = Content(),
    @SerializedName("texts") private val texts: Texts = Texts(),
    @SerializedName("server_strings") val serverStrings: ServerStrings = ServerStrings(),
    @SerializedName("card_3ds_order_confirmation") val card3DSOrderConfirmationMedia: Card3DSOrderConfirmationMedia = Card3DSOrderConfirmationMedia(),
) {

    fun favorites(): Favorites = favorites
    fun locations(): Locations = locations
    fun mapTexts(): MapTexts = mapTexts
    fun addressPicker(): AddressPicker = addressPicker
    fun content(): Content = content
    fun texts(): Texts = texts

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
        @SerializedName("home") private val home: String = "",
        @SerializedName("work") private val work: String = "",
        @SerializedName("add_home") private val addHome: String = "",
        @SerializedName("add_work") private val addWork: String = "",
        @SerializedName("add_new_favorite") private val addNewFavorite: String = "",
        @SerializedName("search") private val search: FavoritesSearch = FavoritesSearch(),
    ) {
        fun home(): String = home
        fun work(): String = work
        fun addHome(): String = addHome
        fun addWork(): String = addWork
        fun addNewFavorite(): String = addNewFavorite
        fun search(): FavoritesSearch = search
    }

    class FavoritesSearch(
        @SerializedName("title") private val title: String = "",
        @SerializedName("hint") private val hint: String = "",
    ) {
        fun title(): String = title
        fun hint(): String = hint
    }

    class Locations(
        @SerializedName("current_location") private val currentLocation: String = "",
        @SerializedName("no_results") private val noResults: String = "",
        @SerializedName("choose_on_map") private val chooseOnMap: String = "",
        @SerializedName("suggestions_tab") private val suggestionsTab: String = "",
        @SerializedName("airports_tab") private val airportsTab: String = "",
        @SerializedName("favorites_tab") private val favoritesTab: String = "",
    ) {
        fun currentLocation(): String = currentLocation
        fun noResults(): String = noResults
        fun chooseOnMap(): String = chooseOnMap
        fun suggestionsTab(): String = suggestionsTab
        fun airportsTab(): String = airportsTab
        fun favoritesTab(): String = favoritesTab
    }

    class MapTexts(
        @SerializedName("my_location") private val myLocation: String = "",
        @SerializedName("pin_location") private val pinLocation: String = "",
        @SerializedName("loading") private val loadingMessage: String = "",
    ) {
        fun myLocation(): String = myLocation
        fun pinLocation(): String = pinLocation
        fun loadingMessage(): String = loadingMessage
    }

    class AddressPicker(
        @SerializedName("pickup_header") private val pickupHeader: String = "",
        @SerializedName("destination_header") private val destinationHeader: String = "",
        @SerializedName("confirm_favorite") private val confirmFavorite: String = "",
        @SerializedName("destination_confirm") private val destinationConfirm: String = "",
        @SerializedName("pickup_confirm") private val pickupConfirm: String = "",
    ) {
        fun pickupHeader(): String = pickupHeader
        fun destinationHeader(): String = destinationHeader
        fun confirmFavorite(): String = confirmFavorite
        fun destinationConfirm(): String = destinationConfirm
        fun pickupConfirm(): String = pickupConfirm
    }

    /** Texts of the additional fields (flight number, mandatory fields) on the confirmation drawer. */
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
    ) {
        fun pickupLabels(): PickupLabels = pickupLabels
    }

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
}

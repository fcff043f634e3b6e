package unnamed

/**
 * The order flow's configuration as the order-flow drawers (OrderFlowActivity generation) read it:
 * the pickup's entrance switch and the destination's skip switch. Both come from this tree's
 * search settings ([SearchSettings], the journey screens' settings with the category media), as
 * the home-search drawers read them through [DrawerRepository.settings].
 */
class OrderFlowConfig(private val settings: SearchSettings) {

    val pickupSettings: PickupSettings get() = PickupSettings(settings.entrance().isEnabled())

    val destinationSettings: DestinationSettings get() = DestinationSettings(settings.skipDestination().isEnabled())

    /** Whether a favourite's place may be edited from its submenu; nothing in this tree sets it yet, so false. */
    val config: Config get() = Config(isEditPlaceEnabled = false)

    data class Config(val isEditPlaceEnabled: Boolean)

    /** Favourites from the search; this tree's settings hold no such switch, so it is off. */
    fun getFavouriteSettings(): SearchSettings.Switch = SearchSettings.Switch(false)

    /** The search screen's choose-on-map button; this tree's settings hold no such switch, so it is off. */
    fun getSearchOnMapSettings(): SearchSettings.Switch = SearchSettings.Switch(false)

    /** The map's settings; this tree's settings hold no map top padding (its drawers pad the map from below only), so 0. */
    val mapSettings: MapSettings get() = MapSettings(topPadding = 0)

    data class MapSettings(val topPadding: Int)

    data class PickupSettings(val isEntranceEnabled: Boolean)

    data class DestinationSettings(val isSkipEnabled: Boolean)
}

/** The category media together with the order flow's configuration (OrderFlowInteractor.getMediaAndConfig). */
data class MediaAndConfig(val categoryMedia: CategoryMedia, val orderFlowConfig: OrderFlowConfig)

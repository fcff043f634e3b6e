package unnamed

/**
 * What choosing a geocode in a search field does: [Select] takes it as the field's address;
 * [Refine] first puts [Refine.text] (the geocode's title, for a route) in the field to search again.
 */
sealed class GeocodeAction {
    object Select : GeocodeAction()

    data class Refine(val text: String) : GeocodeAction()
}

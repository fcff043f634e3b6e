package unnamed

/** The point of interest of a PlaceAutocompleteResult ("poi"); no file reads its fields, so it has none. */
class PlacePoi

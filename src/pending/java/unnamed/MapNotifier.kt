package unnamed

/**
 * MapNotifier is the name the home, search and ride screens give the map event bus: their view
 * models take it in the constructor position where the others take MapEvents, call MapEvents'
 * members on it (onMapMoveCamera, onMapDraw, onMapDynamicMarkers ...) and the DI module registers
 * MapEvents for it. So it is that class, under its other name.
 */
typealias MapNotifier = MapEvents

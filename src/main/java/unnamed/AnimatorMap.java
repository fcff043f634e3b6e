package unnamed;

import java.util.HashMap;

/**
 * A map by string key of the pickup screen's running map items: the marker pulse animators
 * (PickupAddressActivity) and the division markers' states (MapHelper.getMarkers). A plain hash
 * map; the screen puts, gets, counts, walks the values and clears it.
 */
public class AnimatorMap<K, V> extends HashMap<K, V> {
}

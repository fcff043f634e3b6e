package unnamed;

/**
 * What an address edit page asks of the map its host shows: the hint layer over the pin, and
 * whether the map takes gestures.
 */
public interface MapCallbacks {

    void showInfoLayer(boolean show, boolean animate);

    void setGesturesEnabled(boolean gesturesEnabled);
}

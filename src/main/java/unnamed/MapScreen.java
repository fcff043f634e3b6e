package unnamed;

/**
 * The map fragment a screen shows (see MapFragmentProvider); the pages over it cast it to the map
 * listener they need.
 */
public interface MapScreen {
}

package unnamed;

/**
 * A host that shows a map fragment.
 */
public interface MapFragmentProvider {

    MapScreen getMapFragment();
}

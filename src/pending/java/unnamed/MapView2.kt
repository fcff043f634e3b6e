package unnamed

/**
 * A [MutableMap] that is also a [MutableMapView] and exposes the underlying [map].
 */
public interface MapView2<Key, Value> : MutableMap<Key, Value>, MutableMapView<Key, Value> {
    /**
     * Typed as MutableMap so callers can write to the underlying map directly.
     */
    override val map: MutableMap<Key, Value>
}

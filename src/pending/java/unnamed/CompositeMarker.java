/*
 * An interface that adds no members; it only extends Marker2.
 */
package unnamed;

public interface CompositeMarker extends Marker2 {}

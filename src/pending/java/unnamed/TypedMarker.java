/*
 * Declares a marker interface that adds nothing to TypedMarkerBase.
 */
package unnamed;

public interface TypedMarker extends TypedMarkerBase {
}

/*
 * Declares a marker interface that adds nothing to Marker4.
 */
package unnamed;

public interface ContentMarker extends Marker4 {
}

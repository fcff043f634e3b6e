/*
 * Interface adding no members beyond those inherited from ZnProviderInterface.
 */
package unnamed;

public interface ExtraMarker extends ZnProviderInterface {
}

/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the brand, and the target whose updates a chat screen follows.
 */
package unnamed;

public interface BrandIdProvider {

    String getBrandId();

    String getTargetId();
}

/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): its configuration; a key of it.
 */
package unnamed;

public final class Configuration {

    private Configuration() {
    }

    public interface Key {
    }
}

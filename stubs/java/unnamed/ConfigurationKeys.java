/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the base of the SDK's sets of configuration keys.
 */
package unnamed;

public class ConfigurationKeys {
}

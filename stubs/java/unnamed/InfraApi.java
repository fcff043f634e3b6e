/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the SDK's infra core (Infra) offers; nothing in this tree reaches it
 * through this type.
 */
package unnamed;

public interface InfraApi {
}

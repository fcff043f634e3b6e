/*
 * Extends ClassDescriptor without adding members, so every implementation is simply a
 * ClassDescriptor.
 */
package unnamed;

public interface TypeAdapterMarker extends ClassDescriptor {
}

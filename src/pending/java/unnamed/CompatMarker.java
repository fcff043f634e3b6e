/*
 * Declares an empty interface that only extends KotlinType2 and adds no methods.
 */
package unnamed;

public interface CompatMarker extends KotlinType2 { }

/*
 * Declares an empty final class that holds no state or methods.
 */
package unnamed;

public final class EmptyMarkerB { }

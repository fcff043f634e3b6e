/*
 * Declares a final, memberless class that cannot be subclassed or extended.
 */
package unnamed;

public final class ConstantsHolder {
}

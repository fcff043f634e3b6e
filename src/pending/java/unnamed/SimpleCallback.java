/*
 * An interface marked @FunctionalInterface that declares no members.
 */
package unnamed;

@FunctionalInterface
public interface SimpleCallback {
}

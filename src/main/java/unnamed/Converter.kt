/*
 * Declares a generic interface with type parameters T and D and no members.
 */
package unnamed

public interface Converter<T, D>

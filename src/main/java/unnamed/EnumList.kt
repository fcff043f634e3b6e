/*
 * Marks a read-only list whose elements are constants of a single enum type.
 */
package unnamed

public interface EnumList<E : Enum<E>> : List<E>

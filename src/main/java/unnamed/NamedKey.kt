/*
 * Generic key wrapper; toString returns the name given at construction.
 */
package unnamed

class NamedKey<T>(private val name: String) {
    override fun toString(): String {
        return name
    }
}

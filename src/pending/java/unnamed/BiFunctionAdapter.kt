/*
 * Wraps a two-argument lambda as a BiFunction2 by forwarding apply to it.
 */
package unnamed

class BiFunctionAdapter(private val function: (Any?, Any?) -> Any?) : BiFunction2 {
    override fun apply(t: Any?, u: Any?): Any? = function.invoke(t, u)
}

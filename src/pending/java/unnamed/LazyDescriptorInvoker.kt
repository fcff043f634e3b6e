/*
 * Adapts one call to the static k function of lazyResolver's class into a no-argument function,
 * passing the resolver, context and result reference, and returns k's result.
 */
package unnamed

import kotlin.jvm.internal.Ref

class LazyDescriptorInvoker(
    private val lazyResolver: kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.a,
    private val context: JavaFieldModel,
    private val resultRef: Ref.ObjectRef<*>
) : () -> Any? {
    override fun invoke(): Any? {
        return kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.a.k(lazyResolver, context, resultRef)
    }
}

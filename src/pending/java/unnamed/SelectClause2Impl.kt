/*
 * Holds a select clause's object with its registration, result-processing and optional
 * cancellation-handler-factory functions.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class SelectClause2Impl<P, Q>(
    @JvmField val clauseObject: Any,
    override val regFunc: TriFunction<Any, SelectInstance<*>, Any?, Unit>,
    override val processResFunc: TriFunction<Any, Any?, Any?, Any?>,
    @JvmField val onCancellationConstructor: TriFunction<SelectInstance<*>, Any?, Any?, TriFunction<Throwable, Any?, CoroutineContext, Unit>>? = null
) : TypedMarker2<P, Q>

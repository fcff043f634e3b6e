/*
 * Mutable holder for one contract effect: its type, an optional invocation kind, its clauses and
 * an optional conclusion, all of which can change after construction.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.km.KmEffectInvocationKind
import kotlin.reflect.jvm.internal.impl.km.KmEffectType

internal class ContractEffect(var type: KmEffectType, var invocationKind: KmEffectInvocationKind?) {
    val clauses: MutableList<EffectClause> = ArrayList(1)

    var conclusion: EffectClause? = null
}

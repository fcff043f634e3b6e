/*
 * Mutable builder for one type parameter: id, name, flags and variance, plus an upper-bound list
 * that starts empty.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.km.KmVariance

class TypeParameterBuilder(
    var typeParamId: Int,
    var name: String,
    var flags: Int,
    var variance: KmVariance,
) {
    val upperBounds: MutableList<UpperBound> = ArrayList(1)

    /**
     * Built once per instance by mapping every DefaultTypeSource entry.
     */
    val defaultTypes: List<DefaultType> = DefaultTypeSource.all().map { it.toDefaultType() }
}

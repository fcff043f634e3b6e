/*
 * Pairs a type parameter with its in and out projections; isSameProjection runs a checker call on
 * each read.
 */
package unnamed

class TypeParameterProjections(
    val typeParameter: Lx3,
    val inProjection: oy1,
    val outProjection: oy1
) {
    val isSameProjection: Boolean
        get() = kotlin.reflect.jvm.internal.impl.types.checker.a.a_4.c(inProjection, outProjection)
}

/*
 * Exposes a static check of whether a given type may be the type of a const val.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.canBeUsedForConstVal

object ConstTypeChecker {
    @JvmStatic
    fun isConstValType(type: KotlinType3): Boolean {
        return type.canBeUsedForConstVal()
    }
}

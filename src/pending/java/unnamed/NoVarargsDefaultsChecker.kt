/*
 * Function check that reports DESCRIPTION as its description; check scans the parameters and stops
 * at the first one that fails.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.e
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.declaresOrInheritsDefaultValue

object NoVarargsDefaultsChecker : FunctionCheck {
    const val DESCRIPTION: String = "should not have varargs or parameters with default values"

    // Passes only when no value parameter has a default value or is a vararg.
    override fun check(functionDescriptor: e): Boolean {
        val valueParameters = functionDescriptor.g()
        // A function with no parameters passes immediately.
        if (valueParameters.isEmpty()) {
            return true
        }
        val iterator: Iterator<lE3> = valueParameters.iterator()
        while (iterator.hasNext()) {
            val valueParameter: lE3 = iterator.next()
            // Default values declared on an overridden parameter also count, because
            // declaresOrInheritsDefaultValue looks through inheritance.
            if (valueParameter.declaresOrInheritsDefaultValue() || valueParameter.p0() != null) {
                return false
            }
        }
        return true
    }

    override val description: String
        get() = DESCRIPTION
}

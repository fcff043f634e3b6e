/*
 * Marks the given target as deprecated at a level that is always ERROR.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

class ErrorLevelDeprecation(
    override val target: Annotated
) : DeprecationBase() {
    override val level: DeprecationLevelValue get() = DeprecationLevelValue.ERROR
}

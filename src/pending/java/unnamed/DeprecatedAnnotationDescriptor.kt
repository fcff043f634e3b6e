/*
 * Describes a Java deprecation annotation whose only argument is a fixed deprecation message.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.f
import kotlin.reflect.jvm.internal.impl.storage.getValue

class DeprecatedAnnotationDescriptor(
    javaAnnotation: JavaAnnotation?,
    c: LazyJavaResolverContext,
) : JavaAnnotationDescriptor(
    c,
    javaAnnotation,
    f.a.y,
) {
    /**
     * Built lazily through the context's storage manager.
     */
    override val allValueArguments: Map<Name, ConstantValue<*>> by c.storageManager.createLazyValue {
        mapOf(
            JavaAnnotationArgumentNames.deprecatedMessage to StringConstantValue("Deprecated in Java"),
        )
    }
}

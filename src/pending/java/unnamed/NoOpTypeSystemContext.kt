/*
 * Implements TypeMappingConfig with no customization: each predefined lookup and preprocessType
 * return null, and processErrorType does nothing.
 */
package unnamed

object NoOpTypeSystemContext : TypeMappingConfig {
    override fun predefinedClassName(classDescriptor: ClassDescriptor): String? = null

    override fun preprocessType(kotlinType: KotlinType3): KotlinType3? = null

    override fun predefinedInternalName(classDescriptor: ClassDescriptor): String? = null

    override fun predefinedBuiltIns(): kotlin.reflect.jvm.internal.impl.builtins.d? = null

    /**
     * Intersection types are not expected here, so any call throws an AssertionError that lists
     * the offending types instead of choosing a supertype.
     */
    override fun commonSupertype(types: Collection<KotlinType3>): KotlinType3 {
        throw AssertionError("There should be no intersection type in existing descriptors, but found: " + types.joinToString())
    }

    override fun predefinedMapping(classDescriptor: ClassDescriptor): kotlin.reflect.jvm.internal.impl.load.kotlin.e? =
        null

    override fun processErrorType(kotlinType: KotlinType3, descriptor: ClassDescriptor) {
    }
}

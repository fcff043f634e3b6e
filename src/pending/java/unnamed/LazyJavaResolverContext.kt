/*
 * Groups the components, the type-parameter resolver and a deferred source of default type
 * qualifiers. The module and storage manager are read through components on each access.
 */
package unnamed

class LazyJavaResolverContext(
        val components: DeclarationComponents,
        val typeParameterResolver: TypeParameterResolver,
        val delegateForDefaultTypeQualifiers: LazyJavaTypeQualifiers<JavaTypeQualifiers?>
) {
    val typeQualifierResolver = DependencyFactory(this, typeParameterResolver)

    val defaultTypeQualifiers: JavaTypeQualifiers?
        get() = delegateForDefaultTypeQualifiers.value

    val module: ModuleDescriptor
        get() = components.module

    val storageManager: StorageManager
        get() = components.storageManager
}

/*
 * Forwards class resolution to resolver, which must be assigned before first use.
 */
package unnamed

class ClassResolverHolder : ClassResolver {
    lateinit var resolver: JavaClassDescriptorResolver

    override fun resolveClass(javaClass: ClassDescriptorInfo): dP? {
        return resolver.resolveClass(javaClass)
    }
}

/*
 * Searches the module's dependencies for the class whose id is KnownClassIds.targetClassId(),
 * returning null when absent.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.findClassAcrossModuleDependencies

object KnownClassResolver : ClassResolver {
    override fun resolveClass(moduleDescriptor: ModuleNode): ClassNode? =
        moduleDescriptor.findClassAcrossModuleDependencies(KnownClassIds.targetClassId())
}

/*
 * Finds the Kotlin class for a class id through the class finder and passes it to the descriptor
 * resolver, returning null when no class is found.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinder
import kotlin.reflect.jvm.internal.impl.load.kotlin.findKotlinClass

internal class DescriptorClassResolver (
    private val kotlinClassFinder: KotlinClassFinder,
    private val deserializedDescriptorResolver: DeserializedDescriptorResolver
) : ClassResolver {

    override fun findClassDescriptor(classId: rP): YO? {
        val kotlinClass = kotlinClassFinder.findKotlinClass(classId, deserializedDescriptorResolver.f().g().d())
            ?: return null

        // Checked only when JVM assertions are enabled.
        assert (kotlinClass.f() == classId)
        return deserializedDescriptorResolver.l(kotlinClass)
    }


}

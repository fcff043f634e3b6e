/*
 * Resolves class ids to deserialized class descriptors and memoizes each result, null included, in
 * a storage-manager function. getClassDescriptor wraps the id and any preloaded class data in a
 * ClassKey and queries that cache. On a miss, resolveKey asks each registered factory first, then
 * rejects ids in objectClassIds, then finds class data and builds a descriptor. A top-level class
 * gets a fresh context from a matching package fragment. A nested class reuses the context of its
 * outer class, which is resolved recursively through the same cache.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.f
import kotlin.reflect.jvm.internal.impl.descriptors.packageFragments
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor

class DeserializedClassResolver(private val components: DeserializationComponents) {
    companion object {
        val objectClassIds = setOf(ClassId.topLevel(f.a.d.m()))
    }

    class ClassKey(
        val classId: ClassId,
        val classData: ClassData?,
    ) {
        /**
         * Equality and hash use only classId, so a lookup with class data and a later one without
         * it share one cache entry, and whichever call ran first decides the result.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is ClassKey) {
                return false
            } else {
                return this.classId == other.classId
            }
        }

        override fun hashCode(): Int = this.classId.hashCode()
    }

    /**
     * Nullable values are memoized too, so an id that failed to resolve is not recomputed on later
     * lookups.
     */
    private val classCache =
        components.storageManager.createMemoizedFunctionWithNullableValues { key: ClassKey -> resolveKey(key) }

    private fun resolveKey(
        classKey: ClassKey,
    ): ClassDescriptor? {
        val classId = classKey.classId

        // Factories get the first chance to provide the descriptor
        for (factory in components.classDescriptorFactories) {
            val descriptor = factory.createClass(classId)
            if (descriptor != null) {
                return descriptor
            }
        }

        // The check comes after the factories, so a factory can still supply these ids, while the
        // resolver itself returns null for them.
        if (classId in objectClassIds) {
            return null
        }

        // Class data carried in the key takes precedence over the finder; if neither yields data,
        // the result is null.
        val classData = classKey.classData
            ?: components.classDataFinder.findClassData(classId)
            ?: return null

        val nameResolver = classData.nameResolver
        val classProto = classData.classProto
        val metadataVersion = classData.metadataVersion
        val sourceElement = classData.sourceElement
        val parentClassId = classId.outerClassId

        val context: DeserializationContext
        // A fragment qualifies if it is not a DeserializedPackageFragment, or if it declares this
        // short class name; the first qualifying fragment is used.
        if (parentClassId == null) {
            // Top-level class: resolve it in its package fragment
            val container = components.packageFragmentProvider
                .packageFragments(classId.packageFqName)
                .firstOrNull { it !is DeserializedPackageFragment || it.hasTopLevelClass(classId.shortClassName) }
                ?: return null

            val typeTable = TypeTable(classProto.typeTable)
            val versionRequirementTable = VersionRequirementTable.create(classProto.versionRequirementTable)
            context = components.createContext(
                container,
                nameResolver,
                typeTable,
                versionRequirementTable,
                metadataVersion,
                null
            )
        } else {
            // Nested class: resolve it through its outer class
            val outerClass = getClassDescriptor(parentClassId) as? DeserializedClassDescriptor ?: return null
            // An outer class that does not declare this nested name yields null, even when class
            // data was found.
            if (!outerClass.hasNestedClass(classId.shortClassName)) {
                return null
            }
            context = outerClass.c
        }

        return DeserializedClassDescriptor(
            context,
            classProto,
            nameResolver,
            metadataVersion,
            sourceElement
        )
    }

    fun getClassDescriptor(
        classId: ClassId,
        classData: ClassData? = null,
    ): ClassDescriptor? = this.classCache.invoke(ClassKey(classId, classData))
}

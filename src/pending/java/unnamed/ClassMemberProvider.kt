/*
 * Declares lookups of constructors, functions, properties and nested classifiers for a class
 * descriptor, plus a nested implementation that answers every query with an empty list.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.b
import kotlin.reflect.jvm.internal.impl.descriptors.g

interface ClassMemberProvider {
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<KotlinType3>
    fun getFunctions(classDescriptor: ClassDescriptor): Collection<Name>
    /**
     * Unlike the other lookups, properties are queried by a name as well as by the class.
     */
    fun getProperties(name: Name, classDescriptor: ClassDescriptor): Collection<g>
    fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<b>

    /**
     * Serves where no members should be reported; it keeps no state, and each method ignores its
     * arguments and returns emptyList().
     */
    object EmptyClassMemberProvider : ClassMemberProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<KotlinType3> {
            return emptyList()
        }

        override fun getFunctions(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getProperties(name: Name, classDescriptor: ClassDescriptor): Collection<g> {
            return emptyList()
        }

        override fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<b> {
            return emptyList()
        }
    }
}

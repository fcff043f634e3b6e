/*
 * Indexes a class descriptor's nested classes, fields and methods by name, after filtering them
 * through memberFilter. Methods also go through methodFilter. The three maps are built once, at
 * construction. getFields and getFunctionNames re-read and re-filter jClass on every call. Method
 * entries come from jClass.getConstructors.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.structure.isObjectMethodInInterface

open class JavaClassMemberScope(val jClass: ClassDescriptorInfo, val memberFilter: Function1<JavaMemberModel, Boolean>) : ClassMemberScope {
    // Methods of Object that an interface redeclares are not treated as its own members
    private val methodFilter: Function1<JavaMethodModel, Boolean> = { m ->
        memberFilter.invoke(m) && !isObjectMethodInInterface(m)
    }

    /**
     * groupBy keeps every overload that shares a name in one list, in source order.
     */
    private val functionsByName: Map<Name, List<JavaMethodModel>> = jClass.getConstructors().asSequence().filter(methodFilter).groupBy { it.getName() }

    /**
     * associateBy keeps only the last field when two share a name.
     */
    private val fieldsByName: Map<Name, JavaFieldModel> = jClass.getFields().asSequence().filter(memberFilter).associateBy { it.getName() }

    private val nestedClassesByName: Map<Name, JavaNestedClassModel> = jClass.getAddTypeList().filter(memberFilter).associateBy {
        it.getName()
    }

    override fun getClassNames(): Set<Name> {
        return nestedClassesByName.keys
    }

    override fun getFields(): Set<Name> {
        // A LinkedHashSet keeps first-seen order and drops duplicate names.
        return jClass.getFields().asSequence().filter(memberFilter).mapTo(LinkedHashSet()) {
            it.getName()
        }
    }

    override fun getFunctionNames(): Set<Name> {
        return jClass.getConstructors().asSequence().filter(methodFilter).mapTo(LinkedHashSet()) {
            it.getName()
        }
    }

    override fun getNestedClass(name: Name): JavaNestedClassModel? {
        return nestedClassesByName.get(name)
    }

    override fun getField(name: Name): JavaFieldModel? {
        return fieldsByName.get(name)
    }

    /**
     * An unknown name gives an empty list, never null.
     */
    override fun getFunctions(name: Name): Collection<JavaMethodModel> {
        return functionsByName.get(name) ?: emptyList()
    }
}

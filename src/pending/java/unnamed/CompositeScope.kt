/*
 * Combines several ScopeContributor instances into one by forwarding each call to every inner
 * scope in list order. The add methods let each scope append to the same result collection, so
 * later scopes see what earlier ones added. The name queries concatenate the scopes' lists.
 * transformProperty chains the scopes, so each receives the previous one's output.
 */
package unnamed

class CompositeScope(inner: List<ScopeContributor>) : ScopeContributor {

    @JvmField
    val scopes: List<ScopeContributor> = inner

    override fun addFunctions(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<kotlin.reflect.jvm.internal.impl.descriptors.g>,
        c: LazyJavaResolverContext
    ) {
        for (scope in scopes) {
            scope.addFunctions(thisDescriptor, name, result, c)
        }
    }

    override fun getFunctionNames(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): List<Name> {
        // Names shared by several scopes appear once per scope; with no scopes the list is empty.
        val list = ArrayList<Name>()
        for (scope in scopes) {
            list.addAll(scope.getFunctionNames(thisDescriptor, c))
        }
        return list
    }

    override fun addProperties(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<kotlin.reflect.jvm.internal.impl.descriptors.g>,
        c: LazyJavaResolverContext
    ) {
        for (scope in scopes) {
            scope.addProperties(thisDescriptor, name, result, c)
        }
    }

    override fun transformProperty(
        thisDescriptor: ClassDescriptor,
        propertyDescriptor: PropertyDescriptor,
        c: LazyJavaResolverContext
    ): PropertyDescriptor {
        // With scopes [A, B] the result is B.transformProperty(A.transformProperty(p)); with no
        // scopes p is returned unchanged.
        var r = propertyDescriptor
        for (scope in scopes) {
            r = scope.transformProperty(thisDescriptor, r, c)
        }
        return r
    }

    override fun getPropertyNames(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): List<Name> {
        val list = ArrayList<Name>()
        for (scope in scopes) {
            list.addAll(scope.getPropertyNames(thisDescriptor, c))
        }
        return list
    }

    override fun getClassifierNames(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): List<Name> {
        val list = ArrayList<Name>()
        for (scope in scopes) {
            list.addAll(scope.getClassifierNames(thisDescriptor, c))
        }
        return list
    }

    override fun addConstructors(
        thisDescriptor: ClassDescriptor,
        result: MutableList<kotlin.reflect.jvm.internal.impl.descriptors.b>,
        c: LazyJavaResolverContext
    ) {
        for (scope in scopes) {
            scope.addConstructors(thisDescriptor, result, c)
        }
    }

    override fun addNestedClasses(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableList<ClassDescriptor>,
        c: LazyJavaResolverContext
    ) {
        for (scope in scopes) {
            scope.addNestedClasses(thisDescriptor, name, result, c)
        }
    }
}

/*
 * Maps the Java type parameters of one owner to lazily built descriptors and caches each result.
 * Parameters the owner does not declare fall back to the enclosing context's resolver. Each
 * descriptor's index is offset by firstTypeParameterIndex, and it uses a child context carrying
 * default type qualifiers taken from the containing declaration's annotations.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.lazy.child
import kotlin.reflect.jvm.internal.impl.load.java.lazy.copyWithNewDefaultTypeQualifiers
import kotlin.reflect.jvm.internal.impl.utils.mapToIndex

class LazyTypeParameterResolver(
    private val c: LazyJavaResolverContext,
    private val containingDeclaration: Annotated,
    typeParameterOwner: TypeParameterOwner,
    private val firstTypeParameterIndex: Int

) : TypeParameterResolver {

    private val typeParameterIndices = typeParameterOwner.typeParameters.mapToIndex()
    /**
     * Memoized, so looking up the same parameter again returns the same descriptor. Null results
     * for foreign parameters are cached as well.
     */
    val resolvedTypeParameters = c.storageManager.createMemoizedFunctionWithNullableValues { typeParameter: JavaTypeParameter ->

        val index = typeParameterIndices[typeParameter]

        // Example: with firstTypeParameterIndex 2, the owner's second parameter, at map index 1,
        // gets descriptor index 3.
        if (index != null) {
            LazyTypeParameterDescriptor(
                c.child(this).copyWithNewDefaultTypeQualifiers(containingDeclaration.annotations),
                typeParameter, firstTypeParameterIndex + index,
                containingDeclaration
            )
        } else {
            null
        }
    }


    override fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor? {
        val p: LazyTypeParameterDescriptor? = resolvedTypeParameters.invoke(javaTypeParameter)

        if (p != null) {
            return p
        }

        return c.typeParameterResolver.resolveTypeParameter(javaTypeParameter)
    }
}

/*
 * Resolves a Java class to a dP value by trying three routes in order: the b lookup when the class
 * has a name and SOURCE origin, then a lookup by simple name inside its resolved outer class, and
 * last the first result of a.c for a value taken from the name.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

class sq1(
    packageFragmentProvider: kA1,
    javaResolverCache: Mq1
) {

    @JvmField
    val a: kA1 = packageFragmentProvider

    @JvmField
    val b: Mq1 = javaResolverCache

    fun a(): kA1 = a

    fun b(javaClass: eq1): dP? {
        val fqName = javaClass.e()
        if (fqName != null && javaClass.J() == LightClassOriginKind.SOURCE) {
            // This result, null included, is returned without trying the other routes.
            return b.b(fqName)
        }

        // Nested classes are looked up in the scope of their outer class.
        javaClass.k()?.let { outerClass ->
            return (b(outerClass)?.M()
                ?.f(
                    javaClass.name,
                    NoLookupLocation.FROM_JAVA_LOADER
                ) as? dP)
        }

        // Reached only for a class with no outer class; if it also has no name, nothing resolves.
        if (fqName == null) return null
        return a
            .c(fqName.d())
            .firstOrNull()
            ?.H0(javaClass)
    }
}

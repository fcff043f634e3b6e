/*
 * Compares two types with StrictTypeEquality under TypeCheckerMode.
 */
package unnamed

object TypeEqualityChecker {
    fun areTypesEqual(a: Type, b: Type): Boolean = StrictTypeEquality.areEqual(
        TypeCheckerMode,
        a,
        b
    )
}

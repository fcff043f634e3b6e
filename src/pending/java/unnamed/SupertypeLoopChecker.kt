package unnamed

/**
 * Analyzes loops detected among supertypes.
 */
interface SupertypeLoopChecker {
    /**
     * @param currentTypeConstructor a type constructor whose supertypes are checked
     * @param superTypes supertypes of the current type constructor
     * @param neighbors returns supertype references from any type constructor
     * @param reportLoop reports a loop
     */
    fun findLoopsInSupertypes(
        currentTypeConstructor: TypeConstructor,
        superTypes: Collection<KotlinType3>,
        neighbors: (TypeConstructor) -> Iterable<KotlinType3>,
        reportLoop: (KotlinType3) -> Unit,
    ): Collection<KotlinType3>

    /**
     * Returns superTypes unchanged. It never calls neighbors or reportLoop, so no loop is ever
     * reported or removed.
     */
    object NoOpLoopChecker : SupertypeLoopChecker {
        override fun findLoopsInSupertypes(
            currentTypeConstructor: TypeConstructor,
            superTypes: Collection<KotlinType3>,
            neighbors: (TypeConstructor) -> Iterable<KotlinType3>,
            reportLoop: (KotlinType3) -> Unit,
        ): Collection<KotlinType3> = superTypes
    }
}

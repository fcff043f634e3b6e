/*
 * Collects TypedTarget parts into one flat list, unpacking composites, then wraps the list in a
 * CompositeStructure.
 */
package unnamed

class StructureBuilder<T> {
    val structures: MutableList<TypedTarget<T>> = mutableListOf()

    fun addStructure(structure: StateProvider<T>) {
        // Any other StateProvider subtype throws NoWhenBranchMatchedException.
        when (structure) {
            is TypedTarget -> structures.add(structure)
            is CompositeStructure -> structure.parts().forEach { structures.add(it) }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun build(): CompositeStructure<T> {
        return CompositeStructure(structures)
    }
}

/*
 * Merges several Annotations sources into one view: iteration concatenates them in order, lookups
 * return the first delegate's match, and it counts as empty when every delegate is empty or none
 * exist.
 */
package unnamed

class CompositeAnnotations(
    private val delegates: List<Annotations>
) : Annotations {

    constructor(vararg delegates: Annotations) : this(delegates.toList())

    override fun isEmpty(): Boolean = delegates.isEmpty() || delegates.all { it.isEmpty() }

    override fun iterator(): Iterator<Annotation> = delegates.asSequence().flatMap { it.asSequence() }.iterator()

    override fun findAnnotation(fqName: FqName2): Annotation? {
        return delegates.asSequence().mapNotNull { it.findAnnotation(fqName) }.firstOrNull()
    }

    override fun hasAnnotation(fqName: FqName2): Boolean {
        return delegates.asSequence().any { it.hasAnnotation(fqName) }
    }
}

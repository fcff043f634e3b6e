/*
 * Represents a collection of qd items that can be looked up by an eU0 value, compared against each
 * item's e(). create returns the shared EMPTY instance for an empty list.
 */
package unnamed

interface Annotations : Iterable<qd> {
    fun isEmpty(): Boolean

    /**
     * Scans in iteration order and returns the first match, or null when nothing matches.
     */
    fun findAnnotation(fqName: eU0): qd? = firstOrNull { it.e() == fqName }

    fun hasAnnotation(fqName: eU0): Boolean = findAnnotation(fqName) != null

    companion object {
        val EMPTY: Annotations = object : Annotations {
            override fun findAnnotation(fqName: eU0): Nothing? = null

            override fun isEmpty(): Boolean = true

            override fun iterator(): Iterator<qd> = emptyList<qd>().iterator()

            override fun toString(): String = "EMPTY"
        }

        fun create(annotations: List<qd>): Annotations {
            return if (annotations.isEmpty()) EMPTY else AnnotationList(annotations)
        }
    }
}

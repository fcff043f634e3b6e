/*
 * Annotations backed by a plain list; emptiness, iteration and toString all delegate to it.
 */
package unnamed

class AnnotationList(val annotations: List<Annotation2>) : Annotations {

    override fun isEmpty(): Boolean {
        return annotations.isEmpty()
    }

    override fun iterator(): Iterator<Annotation2> {
        return annotations.iterator()
    }

    override fun toString() = annotations.toString()
}

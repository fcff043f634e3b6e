/*
 * Builds a HashSet while decoding by adding each element and ignoring its index, so duplicates
 * collapse; for encoding it reuses a Set that already is a HashSet and copies any other Set.
 */
package unnamed

class HashSetSerializer<E>(eSerializer: bw1<E>) : AS<E, Set<E>, HashSet<E>>(eSerializer) {
    override val descriptor: G03 = ka1(eSerializer.descriptor)

    override fun a(): HashSet<E> = HashSet()

    override fun HashSet<E>.b(): Int = size

    override fun HashSet<E>.c(size: Int) {
        // Nothing to prepare for a HashSet
    }

    override fun HashSet<E>.n(index: Int, element: E) {
        add(element)
    }

    override fun Set<E>.k(): HashSet<E> = this as? HashSet<E> ?: HashSet(this)

    override fun HashSet<E>.l(): Set<E> = this
}

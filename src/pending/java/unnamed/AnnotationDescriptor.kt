/*
 * Describes an annotation by its class name and named arguments, and renders it in source-like
 * form.
 */
package unnamed

data class AnnotationDescriptor(
    val className: String,
    val arguments: Map<String, AnnotationArgument>
) {
    override fun toString(): String = arguments
        .toList()
        .joinToString(transform = ::formatEntry)
        .let { "@$className($it)" }

    companion object {
        private fun formatEntry(it: Pair<String, AnnotationArgument>) = "${it.first} = ${it.second}"
    }
}

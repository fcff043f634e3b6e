/*
 * Annotations that match only the one given FqName, returning MatchedAnnotation for it; iteration
 * yields nothing, though isEmpty reports false.
 */
package unnamed

internal class SingleFqNameAnnotations(
    private val fqNameToMatch: FqName
) : Annotations {

    override fun findAnnotation(fqName: FqName): MatchedAnnotation? =
        if (fqName == fqNameToMatch) MatchedAnnotation else null

    override fun isEmpty() = false
    override fun iterator() = emptyList<AnnotationDescriptor>().iterator()
}

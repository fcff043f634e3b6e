/*
 * A classifier type, holding its descriptor, its type arguments and an optional enclosing outer
 * type.
 */
package unnamed

class ClassifierType(val classifierDescriptor: ClassifierDescriptor,
                     val arguments: List<TypeArgument>,
                     outerType: ClassifierType?) {
    val outerType: ClassifierType? =
        outerType
            get() = field
}

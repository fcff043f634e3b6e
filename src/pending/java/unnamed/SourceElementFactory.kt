/*
 * Resolves a TypeDescriptor to a declaration by wrapping it in JavaSourceElement, which reports no
 * source file.
 */
package unnamed

object SourceElementFactory : TypeResolver {
    override fun resolve(javaElement: TypeDescriptor): TypedDeclaration {
        // Any descriptor that is not a JavaElementImpl fails here with a ClassCastException.
        javaElement as JavaElementImpl
        return JavaSourceElement(javaElement)
    }

    class JavaSourceElement(private val javaElement: JavaElementImpl) : TypedDeclaration {
        override val containingFile: SourceFile
            get() = SourceFile.NO_SOURCE_FILE
        override val declaration: JavaElementImpl
            get() = javaElement

        override fun toString(): String {
            return this::class.java.name + ": " + declaration
        }
    }

}

package unnamed

/**
 * Field annotation retained at runtime.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
public annotation class RuntimeFieldAnnotation

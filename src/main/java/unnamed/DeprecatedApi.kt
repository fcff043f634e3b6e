package unnamed

/**
 * Marks code that still uses an Android API the platform has deprecated.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class DeprecatedApi

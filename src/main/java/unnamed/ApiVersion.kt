/*
 * Annotation holding one integer, retained so reflection can read it at run time.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
annotation class ApiVersion(val value: Int)

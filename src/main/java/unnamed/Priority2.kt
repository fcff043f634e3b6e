/*
 * Integer annotation kept at run time, so reflection can read it.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
annotation class Priority2(val value: Int)

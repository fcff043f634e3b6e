/*
 * Declares a documented marker annotation kept in compiled binaries.
 */
package unnamed

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target()
public annotation class ApiMarker

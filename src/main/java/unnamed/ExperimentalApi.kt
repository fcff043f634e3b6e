package unnamed

/**
 * Marks code that uses an API still marked experimental (here: the compose screen set up in
 * CancellationPolicyActivityLegacy.onCreateActivity). A plain marker; nothing reads it.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class ExperimentalApi

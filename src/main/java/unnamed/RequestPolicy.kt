package unnamed

/**
 * Marks a RiderApi endpoint with how many times a failed call is repeated. HeaderInterceptor turns
 * the value into the "retry" header that RetryInterceptor reads; 0 means a single attempt.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RequestPolicy(val value: Int)

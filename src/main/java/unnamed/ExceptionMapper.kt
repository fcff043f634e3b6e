package unnamed

/**
 * Provides mapping functions for exceptions, looked up by exception class.
 */
public abstract class ExceptionMapper {

    /**
     * Returns the function that maps an exception of the class [key] to another exception.
     */
    abstract fun mapperFor(key: Class<out Throwable>) : (Throwable) -> Throwable?
}

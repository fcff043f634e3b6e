package unnamed

/**
 * A throwable that can supply a related throwable of its own type, or `null`.
 */
public interface ErrorChain<T> where T : Throwable, T : ErrorChain<T> {

    /**
     * The self-bound keeps next the same throwable type as its holder.
     */
    public val next: T?

}

package unnamed;

/**
 * Behaves like BiConsumer but allows to throw an exception
 * @param <T1> The type of the first object passed to operation
 * @param <T2> The type of the second object passed to operation
 */
@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2> {
    /**
     * Any Throwable may escape, checked or not, so callers must handle or propagate Throwable.
     */
    void accept(final T1 t1, final T2 t2) throws Throwable;
}

package unnamed

/**
 * Fetches data of type [V] for a key of type [T].
 */
interface Fetcher<T : Any, V> {

    /**
     * Fetches the data for the given key.
     *
     * @param data        The key identifying the data to fetch
     * @param options     The options for the request
     */
    fun fetch(data: T, options: RequestOptions2): V?
}

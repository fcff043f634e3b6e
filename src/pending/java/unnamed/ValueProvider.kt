package unnamed

/**
 * Implementers inherit provide(), which reads the global default context on every call.
 */
internal interface ValueProvider {
    /** Returns the instance held by the default global context. */
    fun provide(): KoinContext = GlobalRegistry.defaultContext().get()
}

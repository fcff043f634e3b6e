/*
 * close calls e on koin with scopeId, so every use block ends with that call.
 */
package unnamed

/**
 * 一个轻量的Scope生命周期句柄，遵循 try-with-resources 语义。
 */
class KoinScopeHandle(
    val scopeId: String,
    val koin: rx1
) : AutoCloseable {
    override fun close() {
        koin.e(scopeId)
    }
}

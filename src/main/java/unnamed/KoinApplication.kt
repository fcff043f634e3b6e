/*
 * Wraps a fresh Koin container into which modules are loaded through loadModules, which returns
 * the same instance for chaining. Loading never creates eager instances and reads the mutable
 * allowOverride flag at call time, so that flag must be set before loading.
 */
package unnamed

import kotlin.time.measureTime
import org.koin.core.Koin
import org.koin.core.logger.Level
import org.koin.core.module.Module as KoinModule
import org.koin.core.time.inMs

class KoinApplication private constructor() {

    /**
     * Context that the modules are loaded into
     */
    val registry = Koin()

    var allowOverride: Boolean = true

    companion object {
        /**
         * Create a new KoinApplication without any modules
         */
        fun create(): KoinApplication {
            return KoinApplication()
        }
    }

    /**
     * Close clear Koin context
     */
    fun close() {
        registry.close()
    }

    internal fun loadModulesInternal(modules: List<KoinModule>) {
        registry.loadModules(modules, allowOverride = allowOverride, createEagerInstances = false)
    }

    /**
     * Load Module(s)
     */
    fun loadModules(modules: List<KoinModule>): KoinApplication {
        // Above INFO the load runs untimed; at INFO or lower it is timed, and the logged count is
        // the size of the whole instance registry, which includes earlier loads.
        if (registry.logger.level > Level.INFO) {
            loadModulesInternal(modules)
        } else {
            val duration = measureTime {
                loadModulesInternal(modules)
            }
            val count = registry.instanceRegistry.size()
            registry.logger.display(
                Level.INFO,
                "Started $count definitions in ${duration.inMs} ms"
            )
        }
        return this
    }
}

/*
 * Finds the module name of a continuation's class through reflection. The three Method handles are
 * looked up on the first call and cached; a failed lookup caches NO_MODULE instead, so later calls
 * return null without trying again.
 */
package unnamed

import java.lang.reflect.Method

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal object ModuleNameResolver {

    private var cachedModuleInfo: ModuleInfo? = null

    private val NO_MODULE = ModuleInfo(null, null, null)

    private fun resolveModuleInfo(continuation: BaseContinuationImpl): ModuleInfo {
        try {
            val moduleMethod = Class::class.java.getDeclaredMethod("getModule")

            val moduleClass = continuation::class.java.classLoader.loadClass("java.lang.Module")
            val getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor")

            val moduleDescriptorClass = continuation::class.java.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = moduleDescriptorClass.getDeclaredMethod("name")

            return ModuleInfo(
                getModuleMethod = moduleMethod,
                getDescriptorMethod = getDescriptorMethod,
                nameMethod = nameMethod
            ).also {
                cachedModuleInfo = it
            }
        } catch (e: Exception) {
            cachedModuleInfo = NO_MODULE
            return NO_MODULE
        }
    }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        // Resolves only while nothing is cached, so the first continuation's class loader serves
        // every later call.
        val moduleInfo = cachedModuleInfo ?: resolveModuleInfo(continuation)

        // This is an identity check because ModuleInfo is not a data class, so only the NO_MODULE
        // instance itself means the lookup failed.
        if (moduleInfo == NO_MODULE) return null

        // Chains getModule, getDescriptor and name; a null at any step, or a name that is not a
        // String, gives null.
        return moduleInfo.getModuleMethod
            ?.invoke(continuation::class.java)
            ?.let {
                moduleInfo.getDescriptorMethod?.invoke(it)
            }
            ?.let { moduleInfo.nameMethod?.invoke(it) as? String }
    }

    class ModuleInfo(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )
}

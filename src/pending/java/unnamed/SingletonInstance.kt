/*
 * Caches one instance per definition: get builds it under a lock on first use and later calls
 * return the cached value. drop runs the onClose callback before clearing it, so the next get
 * builds anew.
 */
package unnamed

/**
 * Single "holder" for your instance
 * It is assigned when the fist instance get created
 */
class SingletonInstance<T : Any>(
    beanDefinition: BeanDefinition<T>,
) : InstanceFactory<T>(beanDefinition) {
    private var value: T? = null

    override fun dropAll() {
        drop()
    }

    override fun drop(scope: KoinScope?) {
        beanDefinition.callbacks.onClose?.invoke(value)
        value = null
    }

    fun isCreated(context: InstanceContext?): Boolean = value != null

    override fun get(context: InstanceContext): T {
        // The lock keeps two threads from both seeing no value and creating twice.
        KoinPlatformTools.synchronized(this) {
            initializeInstance(this, context)
        }
        return requireValue()
    }

    fun requireValue(): T =
        value ?: error("Single instance created couldn't return value")

    /**
     * Returns the existing value instead of building a second one.
     */
    override fun create(context: InstanceContext): T {
        return if (value == null) super.create(context) else requireValue()
    }

    companion object {
        private fun <T : Any> initializeInstance(
            instance: SingletonInstance<T>,
            context: InstanceContext,
        ) {
            if (!instance.isCreated(context)) {
                instance.value = instance.create(context)
            }
        }
    }
}

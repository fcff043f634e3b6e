/*
 * Computes its delegate type lazily, through the storage manager, on first access. Refinement
 * builds a new lazy type that runs the computation again and passes the result through the
 * refiner's h_3.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

class LazyStorageType(
    private val storageManager: StorageManager,
    private val computation: () -> KotlinType
) : DelegatingType() {
    private val lazyValue = storageManager.createLazyValue(computation)

    override val delegatedType: KotlinType get() = lazyValue()

    override val isComputed: Boolean get() = lazyValue.isComputed()

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): LazyStorageType {
        return LazyStorageType(storageManager) { kotlinTypeRefiner.h_3(computation()) }
    }
}

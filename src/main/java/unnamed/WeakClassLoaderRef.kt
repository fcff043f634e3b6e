/*
 * Keeps a weak reference to a class loader and also holds it strongly until setStrongLoader
 * replaces or clears that hold. Equality compares the referenced loaders by identity, and the hash
 * is fixed when the object is built.
 */
package unnamed

import java.lang.ref.WeakReference

class WeakClassLoaderRef(classLoader: ClassLoader) {
    val loaderRef = WeakReference(classLoader)

    private val identityHash = System.identityHashCode(classLoader)

    private var strongLoader: ClassLoader? = classLoader

    fun setStrongLoader(loader: ClassLoader?) {
        this.strongLoader = loader
    }

    override fun equals(other: Any?): Boolean {
        if (other !is WeakClassLoaderRef) return false
        // Once both loaders are collected, both get() calls return null and the two refs count as
        // equal.
        return loaderRef.get() === other.loaderRef.get()
    }

    override fun hashCode() = identityHash

    override fun toString() = loaderRef.get()?.toString() ?: "<null>"
}

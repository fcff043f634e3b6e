package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Keeps the app-wide observer of the process lifecycle (foreground/background). register adds it
 * to the process lifecycle (adding the same observer twice has no effect); unregister removes it
 * again, after which no foreground or background event reaches it.
 */
class ObserverRegistry private constructor() {

    private var observer: DefaultLifecycleObserver? = null

    fun register(observer: DefaultLifecycleObserver) {
        unregister()
        this.observer = observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    fun unregister() {
        observer?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        observer = null
    }

    companion object {
        private val instance = ObserverRegistry()

        @JvmStatic
        fun getInstance(): ObserverRegistry = instance
    }
}

package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits whenever this source or the other emits, with the value that came (the sources may hold
 * different types: the ride drawer merges its state with the ride state as one trigger).
 */
fun LiveData<*>.mergeWith(other: LiveData<*>): LiveData<Any?> =
    MediatorLiveData<Any?>().also { merged ->
        merged.addSource(this) { merged.value = it }
        merged.addSource(other) { merged.value = it }
    }

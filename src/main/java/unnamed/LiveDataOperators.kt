package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevia.android.legacy.livedata.combineLatest
import com.veldevia.android.legacy.livedata.filter

/*
 * The LiveData operators of the ride drawers (legacy orderflow, get-together and the old orderflow),
 * under the names those files call them by. Each hands over to the tree's own operators
 * (legacy.livedata: combineLatest, filter) or to androidx's (map, distinctUntilChanged).
 */

/** The latest values of both sources, once both hold one (legacy.livedata combineLatest). */
infix fun <T, N> LiveData<T>.combineWith(other: LiveData<N>): LiveData<Pair<T, N>> = combineLatest(other)

infix fun <T, N> LiveData<T>.pairWith(other: LiveData<N>): LiveData<Pair<T, N>> = combineLatest(other)

infix fun <T, N> LiveData<T>.zip(other: LiveData<N>): LiveData<Pair<T, N>> = combineLatest(other)

infix fun <T, N> LiveData<T>.combine(other: LiveData<N>): LiveData<Pair<T, N>> = combineLatest(other)

infix fun <T, N> LiveData<T>.combineWithLive(other: LiveData<N>): LiveData<Pair<T, N>> = combineLatest(other)

/** The latest values of three sources, once all three hold one. */
fun <T, N, M> LiveData<T>.tripleWith(second: LiveData<N>, third: LiveData<M>): LiveData<Triple<T, N, M>> =
    combineLatest(second, third)

fun <T, N, M> LiveData<T>.combineTriple(second: LiveData<N>, third: LiveData<M>): LiveData<Triple<T, N, M>> =
    combineLatest(second, third)

/** The source's values without its nulls. */
fun <T : Any> LiveData<T?>.notNull(): LiveData<T> {
    val data = MediatorLiveData<T>()
    data.addSource(this) { value -> if (value != null) data.value = value }
    return data
}

fun <T : Any> LiveData<T?>.nonNull(): LiveData<T> = notNull()

fun <T : Any> LiveData<T?>.filterNotNull(): LiveData<T> = notNull()

/** The source's values, each only when it differs from the one before. */
fun <T> LiveData<T>.distinctValues(): LiveData<T> = distinctUntilChanged()

fun <T> LiveData<T>.distinct(): LiveData<T> = distinctUntilChanged()

fun <T, R> LiveData<T>.mapValue(transform: (T) -> R): LiveData<R> = map(transform)

fun <T, R> LiveData<T>.transform(transform: (T) -> R): LiveData<R> = map(transform)

fun <T> LiveData<T>.filterValues(predicate: (T) -> Boolean): LiveData<T> = filter(predicate)

fun <T> LiveData<T>.filterBy(predicate: (T) -> Boolean): LiveData<T> = filter(predicate)

/** The source's values unchanged; each one is written to the log under tag, after message. */
fun <T> LiveData<T>.logValues(tag: String, message: String): LiveData<T> {
    val data = MediatorLiveData<T>()
    data.addSource(this) { value ->
        Logger.d(tag, "$message$value")
        data.value = value
    }
    return data
}

fun <T> LiveData<T>.logged(tag: String, message: String): LiveData<T> = logValues(tag, message)

/** Sends one event to the single-event LiveData's observer (set on the main thread). */
fun <T> com.veldevia.android.legacy.livedata.SingleTriggerLiveData<T>.trigger(value: T) {
    this.value = value
}

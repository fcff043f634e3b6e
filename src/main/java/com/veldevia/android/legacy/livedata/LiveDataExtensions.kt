/*
 * Operators that derive new LiveData by attaching sources to a MediatorLiveData, which forwards
 * updates only while it is itself observed. The pairing operators emit with postValue, so results
 * arrive later on the main thread, and quick successive posts can collapse into the last one. The
 * filtering and merging operators use setValue. merge and the generate functions also set a value
 * at creation, so they must be called on the main thread. State such as a latest value or a
 * counter lives in captured locals, one set per returned LiveData.
 */
package com.veldevia.android.legacy.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import unnamed.Logger

/**
 * Emits only when this source changes, pairing it with the last value seen from other, and emits
 * nothing while either is null. For example, other sets 5 and this emits "a", giving ("a", 5); a
 * later 6 from other emits nothing until this changes again. other is added first so its current
 * value is recorded before this source's first value is handled.
 */
internal infix fun <T, N> LiveData<T>.withLatestFrom(other: LiveData<N>): LiveData<Pair<T, N>> {
    var latestValue: N? = null
    val data = MediatorLiveData<Pair<T, N>>()
    val latest: (N?) -> Unit = {
        latestValue = it
    }
    data.addSource(other, latest)
    val observer2: (T?) -> Unit = {
        if (it != null && latestValue != null) {
            data.postValue(it to latestValue!!)
        }
    }
    data.addSource(this, observer2)
    return data
}

/**
 * Forwards every value from either source, nulls included, typed as Any, so consumers must tell
 * the types apart.
 */
internal infix fun <T, N> LiveData<T>.mergeDifferentTypes(other: LiveData<N>): LiveData<Any> {
    return MediatorLiveData<Any>().apply {
        addSource(this@mergeDifferentTypes) { data -> this.postValue(data) }
        addSource(other) { otherData -> this.postValue(otherData) }
    }
}

/**
 * Like withLatestFrom, but the other side may be null, for example before other has emitted. Only
 * non-null values of this source trigger a pair.
 */
internal infix fun <T, N> LiveData<T>.withLatestFromIncludeNull(other: LiveData<N>): LiveData<Pair<T?, N?>> {
    var latestValue: N? = null
    val data = MediatorLiveData<Pair<T?, N?>>()
    val latest: (N?) -> Unit = {
        latestValue = it
    }
    data.addSource(other, latest)
    val observer2: (T?) -> Unit = {
        if (it != null) {
            data.postValue(it to latestValue)
        }
    }
    data.addSource(this, observer2)
    return data
}

/**
 * Emits whenever any of the three sources changes, once all three current values are non-null. It
 * reads the other sources' value directly instead of caching it.
 */
internal fun <T, N, M> LiveData<T>.combineLatest(otherSecond: LiveData<N>, otherThird: LiveData<M>): LiveData<Triple<T, N, M>> {
    val data = MediatorLiveData<Triple<T, N, M>>()
    val observer: (T?) -> Unit = {
        if (it != null && otherSecond.value != null && otherThird.value != null) {
            data.postValue(Triple(it, otherSecond.value!!, otherThird.value!!))
        }
    }
    data.addSource(this, observer)
    val observer2: (N?) -> Unit = {
        if (it != null && value != null && otherThird.value != null) {
            data.postValue(Triple(value!!, it, otherThird.value!!))
        }
    }
    data.addSource(otherSecond, observer2)
    val observer3: (M?) -> Unit = {
        if (it != null && value != null && otherSecond.value != null) {
            data.postValue(Triple(value!!, otherSecond.value!!, it))
        }
    }
    data.addSource(otherThird, observer3)
    return data
}

/**
 * For example, this holds 1 while other is unset, so nothing is emitted; when other then emits 2,
 * the result is (1, 2).
 */
internal infix fun <T, N> LiveData<T>.combineLatest(other: LiveData<N>): LiveData<Pair<T, N>> {
    val data = MediatorLiveData<Pair<T, N>>()
    val onThisUpdate: (T?) -> Unit = {
        if (it != null && other.value != null) {
            data.postValue(it to other.value!!)
        }
    }
    data.addSource(this, onThisUpdate)
    val onOtherUpdate: (N?) -> Unit = {
        if (it != null && value != null) {
            data.postValue(value!! to it)
        }
    }
    data.addSource(other, onOtherUpdate)

    return data
}

/**
 * Emits on every change of either side, nulls included; for example, (null, 3) when only other has
 * a value.
 */
internal infix fun <T, N> LiveData<T>.combineLatestWithNull(other: LiveData<N>): LiveData<Pair<T?, N?>> {
    val data = MediatorLiveData<Pair<T?, N?>>()

    val onThisUpdate: (T?) -> Unit = {
        data.postValue(it to other.value)
    }
    data.addSource(this, onThisUpdate)

    val onOtherUpdate: (N?) -> Unit = {
        data.postValue(value to it)
    }
    data.addSource(other, onOtherUpdate)

    return data
}

/**
 * func runs exactly once, at creation, and its result is set synchronously.
 */
internal fun <T> generateLiveData(func: () -> T): LiveData<T> {
    val data = MutableLiveData<T>()
    data.value = func.invoke()
    return data
}

internal fun <T> generateMutableLiveData(func: () -> T): MutableLiveData<T> {
    val data = MutableLiveData<T>()
    data.value = func.invoke()
    return data
}

/**
 * Forwards the first n values received while observed and ignores all later ones, so an n of 0 or
 * less forwards nothing. The source's current value, delivered on first activation, counts as one
 * of the n.
 */
internal fun <T> LiveData<T>.take(n: Int): LiveData<T> {
    var counter = 0
    val data = MediatorLiveData<T>()
    data.addSource(this) {
        if (counter < n) {
            data.value = it
            counter++
        }
    }
    return data
}

/**
 * func is also called with null when the source holds null.
 */
internal fun <T> LiveData<T>.filter(func: (T) -> Boolean): LiveData<T> {
    val data = MediatorLiveData<T>()
    data.addSource(this) {
        if (func(it)) {
            data.value = it
        }
    }
    return data
}

fun <T> LiveData<T>.filterNull(): LiveData<T> {
    val data = MediatorLiveData<T>()
    data.addSource(this) {
        if (it != null) {
            data.value = it
        }
    }
    return data
}

/**
 * Wraps the source in SingleTriggerLiveData so each value reaches observe once.
 */
internal fun <T> LiveData<T>.toSingleEvent(): SingleTriggerLiveData<T> {
    val data = SingleTriggerLiveData<T>()
    data.addSource(this) {
        data.value = it
    }
    return data
}

/**
 * The receiver is placed first in the list, so if several sources already hold values, the last
 * one in vararg order becomes the initial value.
 */
fun <T> LiveData<T>.mergeWith(vararg liveDatas: LiveData<T>): LiveData<T> {
    return merge(mutableListOf<LiveData<T>>().also {
        it.add(this)
        it.addAll(liveDatas)
    })
}

/**
 * After the initial values are set, the result holds whichever source changed most recently. When
 * it becomes active, each source re-delivers its current value in list order.
 */
fun <T> merge(liveDataList: List<LiveData<T>>): LiveData<T> {
    val data = MediatorLiveData<T>()
    liveDataList.forEach {
        // Immediately add last value of added live data
        it.value?.let(data::setValue)

        // Receive all future updates from `it`
        data.addSource(it) { data.value = it }
    }

    return data
}

/**
 * Logs only the value held at the moment of the call, not later updates, and returns the same
 * LiveData for chaining.
 */
fun <T> LiveData<T>.log(tag: String, msg: String): LiveData<T> {
    Logger.d(tag, "LivaDataLog: $msg, value : $value")

    return this
}

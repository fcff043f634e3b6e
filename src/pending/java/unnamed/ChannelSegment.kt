/*
 * Stores one fixed-size block of cells for a BufferedChannel, each cell keeping an element and a
 * state in adjacent slots of one atomic array. Callers update states by plain set, compare-and-set
 * or get-and-set, store and take elements, and report cleaned cells through cleanSlot. On
 * cancellation, onCancellation moves a cell holding a waiter to an interrupted state and clears
 * its element.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BUFFERED
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.CHANNEL_CLOSED
import kotlinx.coroutines.channels.DONE_RCV
import kotlinx.coroutines.channels.INTERRUPTED_RCV
import kotlinx.coroutines.channels.INTERRUPTED_SEND
import kotlinx.coroutines.channels.RESUMING_BY_EB
import kotlinx.coroutines.channels.RESUMING_BY_RCV
import kotlinx.coroutines.channels.SEGMENT_SIZE
import kotlinx.coroutines.internal.callUndeliveredElement

class ChannelSegment<E>(id: Long, prev: ChannelSegment<E>?, private val _channel: BufferedChannel<E>?, pointers: Int) : Segment<ChannelSegment<E>>(id, prev, pointers) {
    // Each cell takes two slots: the element and its state
    val data = AtomicReferenceArray<Any?>(SEGMENT_SIZE * 2)

    /**
     * Throws NullPointerException when the segment was built without a channel.
     */
    val channel: BufferedChannel<E> get() = _channel!!

    override val slotCount: Int get() = SEGMENT_SIZE
    @Suppress("UNCHECKED_CAST")
    fun getElement(index: Int): E = data.get(index * 2) as E
    fun getState(index: Int): Any? = data.get(index * 2 + 1)
    fun setElement(index: Int, value: Any?) { data.set(index * 2, value) }
    fun setState(index: Int, value: Any?) { data.set(index * 2 + 1, value) }
    fun casState(index: Int, from: Any?, to: Any?): Boolean = data.compareAndSet(index * 2 + 1, from, to)
    fun getAndSetState(index: Int, update: Any?) = data.getAndSet(index * 2 + 1, update)
    fun storeElement(index: Int, element: E) =  setElement(index, element)

    @Suppress("NOTHING_TO_INLINE")
    inline fun takeElement(index: Int): E {
        val element = getElement(index)
        clearElement(index)
        return element
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun clearElement(index: Int) {
        setElement(index, null)
    }

    /**
     * Only receiver cells pass their global cell number, id * SEGMENT_SIZE + index, to channel.G1;
     * every call increments the pointer count.
     */
    fun cleanSlot(index: Int, receiver: Boolean) {
        // Perform clean-up
        if (receiver) channel.G1(id * SEGMENT_SIZE + index.toLong())
        // Notify the segment that the cell is cleaned.
        this.incrementPointers()
    }

    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Indices at or above SEGMENT_SIZE mark a sender, so SEGMENT_SIZE + 2 means a send waiting
        // in cell 2.
        val isSend = index >= SEGMENT_SIZE
        val i = if (isSend) index - SEGMENT_SIZE else index
        // Read before the loop so a sender's element can still go to callUndeliveredElement, when
        // channel.b_4 is non-null, after the cell is cleared.
        val element = getElement(i)
        while (true) {
            val state = getState(i)
            when {
                // A waiter is stored in the cell: mark it as interrupted
                state is Waiter || state is WaiterWrapper<*> -> {
                    // If the compare-and-set loses a race, the loop rereads the state instead of
                    // returning.
                    if (casState(i, state, if (isSend) INTERRUPTED_SEND else INTERRUPTED_RCV)) {
                        clearElement(i)
                        cleanSlot(i, !isSend)
                        if (isSend) channel.b_4?.let { it.callUndeliveredElement(element, context) }
                        return
                    }
                }
                // The cell is already interrupted
                state === INTERRUPTED_SEND || state === INTERRUPTED_RCV -> {
                    clearElement(i)
                    if (isSend) channel.b_4?.let { it.callUndeliveredElement(element, context) }
                    return
                }
                // The cell is being resumed; read its state again
                state === RESUMING_BY_EB || state === RESUMING_BY_RCV -> {
                    continue
                }
                // These states need no cleanup here, so the method leaves the cell untouched.
                state === DONE_RCV || state === BUFFERED || state === CHANNEL_CLOSED -> {
                    return
                }
                else -> error("unexpected state: $state")
            }
        }
    }
}

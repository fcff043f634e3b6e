package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext

internal abstract class Segment<S : Segment<S>>(
    @JvmField val id: Long, prev: S?,
    pointers: Int
) : LinkedListNode<S>(prev), SegmentMarker {
    /**
     * The lower 16 bits count cleaned slots, the bits above them count pointers to this segment.
     */
    @Volatile
    private var `cleanedAndPointers$volatile`: Int = pointers shl 16
    abstract val slotCount: Int

    override val isRemoved: Boolean
        get() = pointersUpdater[this] == slotCount && !isTail()

    abstract fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext)

    /** Adds a pointer unless the segment is already removed; returns whether it was added. */
    fun tryIncPointers(): Boolean {
        while (true) {
            val current = pointersUpdater[this]
            if (current == slotCount && !isTail()) return false
            // 65536 is 1 shl 16, one pointer in the upper bits.
            if (pointersUpdater.compareAndSet(this, current, current + 65536)) return true
        }
    }

    /** Counts one more cleaned slot and removes the segment once all slots are cleaned. */
    fun incPointers() {
        // Removal happens only if no pointers remain when the last slot is cleaned; slotCount must
        // stay below 65536.
        if (pointersUpdater.incrementAndGet(this) == slotCount) {
            remove()
        }
    }

    /** Drops a pointer; returns whether the segment has become removable. */
    fun decPointers() = pointersUpdater.addAndGet(this, -65536) == slotCount && !isTail()

    companion object {
        // The field is found by its string name, so renaming it breaks the updater.
        @JvmField
        val pointersUpdater = AtomicIntegerFieldUpdater.newUpdater(
            Segment::class.java,
            "cleanedAndPointers\$volatile"
        )
    }
}

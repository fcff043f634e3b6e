package unnamed

import kotlinx.coroutines.JobSupport

open class sr1(parent: kotlinx.coroutines.h?) : JobSupport(true), pU {

    @JvmField
    val c: Boolean

    init {
        k0(parent)
        // Computed once after k0(parent), and X() then always returns this stored value.
        c = N0()
    }

    // Walks up the chain of parent jobs and reports whether any of them answers X() with true.
    fun N0(): Boolean {
        // Without a parent of the expected type, the result is false at once.
        var parentJob: JobSupport = (c0() as? dN)?.t() ?: return false
        while (true) {
            if (parentJob.X()) return true
            parentJob = (parentJob.c0() as? dN)?.t() ?: return false
        }
    }

    override fun X(): Boolean = c

    override fun Y(): Boolean = true

    override fun a(exception: Throwable): Boolean =
        q0(wU(exception))

    override fun complete(): Boolean = q0(Unit)
}

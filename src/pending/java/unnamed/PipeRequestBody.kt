package unnamed

import java.util.concurrent.CountDownLatch
import okhttp3.MediaType
import okhttp3.RequestBody

class PipeRequestBody(
    private val duplex: Boolean,
    private val contentType: MediaType?,
    pipeMaxBufferSize: Long = 1024 * 1024
) : RequestBody() {
    private val pipe = PipeBuffer(pipeMaxBufferSize)
    /**
     * Counted down once by closeSink; a non-duplex writeTo waits on it.
     */
    private val finished = java.util.concurrent.CountDownLatch(1)

    override fun contentType(): MediaType? = contentType
    override fun isDuplex() = duplex
    override fun isOneShot() = true

    override fun writeTo(sink: BufferedSink) {
        pipe.fold(sink)
        // A non-duplex body completes only after the pipe's sink has been closed.
        if (!isDuplex()) {
            finished.await()
        }
    }

    fun writeBuffer(buffer: Buffer) {
        try {
            pipe.sink().write(buffer, buffer.size)
            pipe.sink().flush()
        } catch (t: Throwable) {
            // A failed write still closes the sink, so a non-duplex writeTo blocked on the latch
            // does not wait forever.
            closeSink()
            throw t
        }
    }

    fun closeSink() {
        try {
            pipe.sink().close()
        } catch (e: Throwable) {
            // Failures while closing are ignored; the waiting writer is released below.
        }
        finished.countDown()
    }
}

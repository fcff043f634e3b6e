/*
 * Writes into one pipe buffer and reads from another; cancel cancels both, source side first.
 */
package unnamed

internal class DuplexPipe(
  private val sinkPipe: PipeBuffer,
  private val sourcePipe: PipeBuffer,
) : Duplex {
  override val sink: ByteOutputSink get() = sinkPipe.sink()
  override val source: ByteInputSource get() = sourcePipe.source()

  override fun cancel() {
    sourcePipe.cancel()
    sinkPipe.cancel()
  }
}

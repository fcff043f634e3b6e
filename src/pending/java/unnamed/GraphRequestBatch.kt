/*
 * A mutable list of GraphRequest objects that also carries batch-wide settings and callbacks. It
 * hands itself as a whole to GraphRequest's batch helpers, which run it synchronously or
 * asynchronously. get, set, add, removeAt, clear and size act directly on the internal requests
 * list. contains, indexOf, lastIndexOf and remove use AbstractList's defaults, which reach that
 * same list through get, size and removeAt.
 */
package unnamed

import android.os.Handler
import com.facebook.GraphRequest
import java.util.AbstractList
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

class GraphRequestBatch : AbstractList<GraphRequest> {
    private var requests: MutableList<GraphRequest>
    private var timeout = 0

    /**
     * Returns the ID of this instance of GraphRequestBatch. Will be unique for this execution of
     * the app.
     */
    val batchId: String = instanceCounter.incrementAndGet().toString()
    /**
     * Kept in registration order. addCallback skips an entry that is already present by equals.
     */
    private var callbacks: MutableList<Callback> = ArrayList<Callback>()
    /**
     * Stays null until setCallbackHandler is called; null can also be set back explicitly.
     */
    private var callbackHandler: Handler? = null
    private var tag: String? = null

    /**
     * Callback that can be registered on a GraphRequestBatch.
     */
    fun interface Callback {
        /**
         * @param batch the GraphRequestBatch
         */
        fun onBatchStart(batch: GraphRequestBatch)
    }

    /**
     * Callback to be registered to an GraphRequestBatch and be notified of the progress of a
     * batch.
     */
    interface ProgressCallback : Callback {
        /**
         * @param batch            the GraphRequestBatch being progressed
         * @param current          the current progress
         * @param max              the maximum progress value
         */
        fun onBatchProgress(
            batch: GraphRequestBatch,
            current: Long,
            max: Long
        )
    }

    fun getTag(): String? {
        return tag
    }

    fun getTimeout(): Int {
        return timeout
    }

    fun getCallbackHandler(): Handler? {
        return callbackHandler
    }

    fun setCallbackHandler(handler: Handler?) {
        this.callbackHandler = handler
    }

    /**
     * Returns the internal list itself, typed read-only, not a copy, so later changes to the batch
     * show through.
     */
    fun getCallbacks(): List<Callback> {
        return callbacks
    }

    fun getRequests(): List<GraphRequest> {
        return requests
    }

    /**
     * Copies the given collection, so later changes to the source and to the batch do not affect
     * each other.
     */
    constructor(requests: Collection<GraphRequest>) {
        this.requests = ArrayList(requests)
    }

    /**
     * With no arguments the batch starts empty.
     */
    constructor(vararg requests: GraphRequest) {
        this.requests = ArrayList(requests.asList())
    }

    override fun add(index: Int, element: GraphRequest) {
        requests.add(index, element)
    }

    override fun add(element: GraphRequest): Boolean {
        return requests.add(element)
    }

    override fun clear() {
        requests.clear()
    }

    /**
     * The default walks this list's iterator, which reads through get and size, and compares
     * elements by equals.
     */
    override operator fun contains(element: GraphRequest): Boolean {
        return super.contains(element)
    }

    /**
     * A callback equal to one already stored is not added a second time.
     */
    fun addCallback(callback: Callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Both execute paths pass this whole batch to GraphRequest's companion. This one returns the
     * responses directly; the async path returns a GraphRequestAsyncTask.
     */
    fun executeAndWait(): List<GraphResponse> {
        return executeAndWaitInternal()
    }

    fun executeAndWaitInternal(): List<GraphResponse> {
        return GraphRequest.Companion.executeBatchAndWait(this)
    }

    fun executeAsync(): GraphRequestAsyncTask {
        return executeAsyncInternal()
    }

    fun executeAsyncInternal(): GraphRequestAsyncTask {
        return GraphRequest.Companion.executeBatchAsync(this)
    }

    override operator fun get(index: Int): GraphRequest {
        return requests.get(index)
    }

    /**
     * The default scans from the front by equals and returns -1 when nothing matches. lastIndexOf
     * below does the same from the back.
     */
    override fun indexOf(element: GraphRequest): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: GraphRequest): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = requests.size

    override fun removeAt(index: Int): GraphRequest {
        return requests.removeAt(index)
    }

    /**
     * The default finds the first equal element through the iterator and deletes it via removeAt.
     * It returns false when no element matches.
     */
    override fun remove(element: GraphRequest): Boolean {
        return super.remove(element)
    }

    override operator fun set(index: Int, element: GraphRequest): GraphRequest {
        return requests.set(index, element)
    }

    companion object {
        /**
         * incrementAndGet runs before the value is read, so the first batch created gets id "1".
         */
        private val instanceCounter = AtomicInteger()
    }
}

/*
 * Flow that also exposes its elements as a List via items.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface ListFlow<T> : Flow<T> {

    val items: List<T>

    override suspend fun collect(collector: FlowCollector<T>)
}

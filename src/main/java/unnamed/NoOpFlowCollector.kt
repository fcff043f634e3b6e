/*
 * Collector that drops each emitted value, for when a flow is collected only for its side effects.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

object NoOpFlowCollector: FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
       // do nothing
    }
}

/*
 * Consumer that ignores each entrance screen model it receives.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object ItemConsumer : Consumer<EntranceScreenModel> {
    override fun accept(it: EntranceScreenModel) {
        // No-op
    }
}

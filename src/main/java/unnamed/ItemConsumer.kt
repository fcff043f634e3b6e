package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

/**
 * Has no fields, so accepting a model leaves no state behind.
 */
object ItemConsumer : P70<EntranceScreenModel> {
    override fun accept(it: EntranceScreenModel) {
        // No-op
    }
}

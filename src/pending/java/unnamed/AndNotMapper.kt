package unnamed

import kotlin.Pair

object AndNotMapper : QV0<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(pair: Pair<Boolean, Boolean>): Boolean {
        // True only when first is true and second is false.
        return pair.first && !pair.second
    }
}

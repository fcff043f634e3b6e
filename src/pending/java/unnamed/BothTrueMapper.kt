package unnamed

import kotlin.Pair

object BothTrueMapper : QV0<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(pair: Pair<Boolean, Boolean>): Boolean {
        // True only when both values are true; otherwise false.
        return pair.first && pair.second
    }
}

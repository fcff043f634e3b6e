package unnamed

import io.reactivex.rxjava3.functions.Function

/*
 * Flattens a flag and a nested flag and text pair into a [Triple].
 */
object TripFlagsMapper : Function<Pair<Boolean, Pair<Boolean, String?>>, Triple<Boolean, Boolean, String?>> {

    override fun apply(pair: Pair<Boolean, Pair<Boolean, String?>>): Triple<Boolean, Boolean, String?> =
        pair.toTripFlags()

    /**
     * The outer flag comes first, then the inner flag, then the inner text.
     */
    private fun Pair<Boolean, Pair<Boolean, String?>>.toTripFlags() =
        Triple(first, second.first, second.second)
}

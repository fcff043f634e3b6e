/*
 * Caps a subfleet list at three items and flags whether any were cut. Five fleets give items 0..2
 * and true, while three give all three and false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object FleetListSplitter : Function<List<SubfleetItem>, UiData> {
    override fun apply(fleets: List<SubfleetItem>): UiData {
        return if (fleets.size > 3) {
            UiData(
                fleets.slice(0..2),
                true
            )
        } else {
            UiData(
                fleets,
                false
            )
        }
    }
}

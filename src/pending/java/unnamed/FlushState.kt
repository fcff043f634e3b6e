/*
 * Mutable flush result and count, starting at SUCCESS and zero.
 */
package unnamed

import com.facebook.appevents.FlushResult

internal class FlushState {
    var result: FlushResult = FlushResult.SUCCESS
    var count: Int = 0
}

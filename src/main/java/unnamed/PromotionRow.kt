package unnamed

import com.veldevia.android.redesign.model.PromotionRowResponse
import java.util.Date

/**
 * The promotion row for a location: Success with the server's promotion (and when it was
 * fetched, so a cached one can expire), Empty when there is no promotion text, Error when the
 * call failed.
 */
sealed class PromotionRow {
    data class Success(
        val response: PromotionRowResponse,
        val createdTime: Date = Date(DateFormatUtils.newCalendar().timeInMillis)
    ) : PromotionRow()

    data object Empty : PromotionRow()

    data class Error(val throwable: Throwable) : PromotionRow()
}

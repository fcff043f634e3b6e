package unnamed

import com.veldevia.android.legacy.model.FixPriceEntity

/**
 * The new fixed price after a destination change, or the reason it was refused.
 */
sealed class UpdateDestinationResult {
    data class Success(val fixPriceEntity: FixPriceEntity) : UpdateDestinationResult()

    data class Error(val message: String?) : UpdateDestinationResult()
}

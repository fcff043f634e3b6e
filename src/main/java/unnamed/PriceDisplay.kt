package unnamed

import com.veldevia.android.legacy.model.CarClass

/**
 * How the order confirmation shows a class's price: not at all, as the estimate (marked free when
 * the user's free ride applies), or as the fixed price.
 */
sealed class PriceDisplay {
    data object Hidden : PriceDisplay()

    data class Estimate(val isFreeRide: Boolean) : PriceDisplay()

    data object Fixed : PriceDisplay()
}

/** The class shows a price at all: its estimate-cost flag. */
fun CarClass.isPriceVisible(): Boolean = isShowEstimateCost()

/** The class's price is fixed when its price communication does not lead with the meter. */
fun CarClass.hasFixedPrice(): Boolean = !isPriceCommunicationShowMeterFirst()

fun CarClass.priceDisplay(isFreeRide: Boolean): PriceDisplay = PriceDisplay.Estimate(isFreeRide)

fun CarClass.fixedPriceDisplay(): PriceDisplay = PriceDisplay.Fixed

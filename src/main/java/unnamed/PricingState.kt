/*
 * Pricing screen state: a price response with the chosen option, or Empty or Error.
 */
package unnamed

import java.util.Date

sealed class PricingState {
  data class Data(
      val pricingResponse: CarClassPriceInfo,
      val chosenPricingOption: PricingEstimate? = null,
      val userPriceSelection: Int = 0,
      val createdTime: Date = Date(DateFormatUtils.newCalendar().timeInMillis)
  ) : PricingState()

  data object Empty : PricingState()

  data object Error : PricingState()

  /**
   * Gives null for Empty and for Error.
   */
  fun pricingResponseOrNull(): CarClassPriceInfo? = (this as? Data)?.pricingResponse

  companion object {
    fun fromResponse(response: CarClassPriceInfo?): PricingState = response?.let {
      Data(it)
    } ?: Empty
  }

  fun selectPriceOption(userPriceSelection: Int): PricingState {
    return if (this is Data) {
      // 1 and 2 pick an option from the response, any other value keeps the current one
      val newPricingOption = when (userPriceSelection) {
        1 -> pricingResponse.startingPriceOption
        2 -> pricingResponse.basePriceOption
        else -> chosenPricingOption
      }
      // Stores the selection number even when it is not 1 or 2.
      copy(chosenPricingOption = newPricingOption, userPriceSelection = userPriceSelection)
    } else {
      // Empty and Error ignore selections and are returned unchanged.
      this
    }
  }
}

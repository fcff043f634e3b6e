/*
 * Groups payment rows: defaults, optional coupon and fare, total and currency.
 */
package unnamed

data class PaymentParams(
  val listOfDefault: List<PaymentRowParams>,
  val coupon: PaymentRowParams?,
  val fare: PaymentRowParams?,
  val totalData: PaymentRowParams,
  val currency: String
)

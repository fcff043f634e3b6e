/*
 * Carries card details and contact fields; selectedCompany may be null.
 */
package unnamed

data class SaveCardParams(
  val cardNumber: String,
  val expiration: String,
  val cvv: String,
  val name: String,
  val email: String,
  val isBusiness: Boolean,
  val selectedCompany: String?
)

/*
 * Stateless singleton PaymentSource variant; as a data object its toString prints the name and all
 * references compare equal.
 */
package unnamed

data object AddCreditCard : PaymentSource()

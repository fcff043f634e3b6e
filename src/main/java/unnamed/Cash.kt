/*
 * A single stateless PaymentSource instance whose toString prints its name.
 */
package unnamed

data object Cash : PaymentSource()

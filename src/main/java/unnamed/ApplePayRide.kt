/*
 * A singleton payment source variant that carries no data.
 */
package unnamed

data object ApplePayRide : PaymentSource()

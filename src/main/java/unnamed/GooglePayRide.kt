/*
 * A single stateless payment source variant with no fields of its own.
 */
package unnamed

internal data object GooglePayRide : PaymentSource()

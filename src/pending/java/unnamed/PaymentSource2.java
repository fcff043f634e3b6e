/*
 * Joins BaseMarker and SecondaryMarker and adds no members of its own.
 */
package unnamed;

public interface PaymentSource2 extends BaseMarker, SecondaryMarker {

}

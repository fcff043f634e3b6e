package unnamed;

/**
 * What a screen's fragments report to (PickupAddressActivity's presenter): each fragment casts it
 * to the listener it needs (AddressPickerListener, the division and line pickers' listeners).
 */
public interface FragmentHost {
}

package unnamed;

import com.veldevia.android.legacy.fragments.popup.AddressInFragmentDialog;

/**
 * Told which of the "address in" choices the user picked.
 */
public interface AddressSelectionListener2 {

    void onAddressInSelected(AddressInFragmentDialog dialog, int position);
}

package unnamed;

import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Geocode;

/**
 * The host of the old EditAddressFragment: it hears the address or flight the user chose, and
 * onEditFinished once the edit screen is done (after a choice, or when the user leaves without one).
 */
public interface EditAddressListener {

    void onAddressSelected(Geocode geocode);

    void onFlightInfoSelected(FlightInformation flightInformation);

    void onEditFinished();
}

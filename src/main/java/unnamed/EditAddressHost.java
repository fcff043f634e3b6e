package unnamed;

import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.Geocode;

/**
 * The screen (or parent fragment) that hosts the edit address page: takes the address or flight
 * the user chose there, and closes the page.
 */
public interface EditAddressHost {

    /** Closes the edit address page. */
    void closeScreen();

    void onFlightSelected(FlightInformation flightInformation);

    void onGeocodeSelected(Geocode geocode);
}

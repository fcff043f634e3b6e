package unnamed;

import com.veldevia.android.legacy.model.FlightInformation;

/**
 * The edit address screen as the flight number page sees it: told when the page is loaded,
 * whether its done button may be used, and the flight the user entered.
 */
public interface FavoriteSelectionListener {

    void onPageLoaded();

    void setDoneEnabled(boolean enabled);

    void onFlightSelected(FlightInformation flightInformation);
}

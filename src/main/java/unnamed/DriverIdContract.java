package unnamed;

import android.os.Bundle;

/** The driver id screen's presenter, as the screen calls it. */
public interface DriverIdContract {

    void onCreate(Bundle arguments);

    void init();

    void onDriverIdChanged(String driverId);

    /** The keyboard's send action: text is the field's text, driverId the trimmed id. */
    void onDriverIdSubmitted(CharSequence text, String driverId);

    void onInviteRequested(String driverId);
}

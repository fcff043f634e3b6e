package unnamed;

import com.veldevia.android.legacy.fragments.popup.FutureFragmentDialog;
import java.util.Date;

/**
 * Told the time picked for a future ride; null when the user asked for a ride now.
 */
public interface FutureListener {

    void onTimeSelected(FutureFragmentDialog dialog, Date time);
}

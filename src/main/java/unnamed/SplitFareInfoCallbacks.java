package unnamed;

import com.veldevia.android.legacy.model.splitfare.SplitFareParticipant;

/**
 * The split-fare screen that hosts the participants list.
 */
public interface SplitFareInfoCallbacks {

    void removeParticipant(SplitFareParticipant participant);

    void setShowBackButton(boolean show);

    void openContactPicker();
}

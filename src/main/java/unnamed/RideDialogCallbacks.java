package unnamed;

/** What the legacy ride screen's dialogs report: the rating is done, a sound is loaded. */
public interface RideDialogCallbacks {

    void onRatingFinished();

    void onSoundLoaded(int soundId);
}

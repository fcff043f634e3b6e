package unnamed;

/**
 * The ride screen's sound events: SoundPlayer reports to it when a sound of the ride flow (assigned,
 * horn) has loaded or failed to load.
 */
public interface RideEventsListener extends SoundLoadListener {

    void onSoundLoaded(int soundId);
}

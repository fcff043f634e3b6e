package unnamed;

/**
 * Told of a ride's state changes and of its cancellation (the old looking-for-taxi fragment). It hands
 * itself to SoundPlayer as the sound listener too; a sound that fails to load is of no consequence there.
 */
public interface RideEventListener extends SoundLoadListener {

    void onRideStateChanged(int rideState);

    void onRideCancelled(int reason);

    @Override
    default void onSoundLoadFailed(int soundId) {
    }
}

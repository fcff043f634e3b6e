package unnamed;

/**
 * The ride drawer's labels as the settings hold them (RideSettingsRepository.state, getRideLabelsState(),
 * getLabelsKey()): null where the session answer carries none, as in this tree.
 */
public class RideLabelsState {

    private final RideLabels rideLabels;

    public RideLabelsState(RideLabels rideLabels) {
        this.rideLabels = rideLabels;
    }

    public RideLabels getRideLabels() { return rideLabels; }

    public RideLabels getLabels() { return rideLabels; }
}

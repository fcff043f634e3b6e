package unnamed;

import android.content.Context;

import com.veldevia.android.legacy.api.ApiException;

/**
 * The search radar's points of a ride (loader 136, the internal "radar_simulator" switch), asked
 * with the user's token. No call of this tree's server API answers them, so the loader answers with
 * that error (the screen then draws nothing), as ExperimentUtils does for the calls it lacks.
 */
public class RadarPointsLoader extends com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader<LoaderResult> {

    private final String authToken;
    private final int rideId;

    public RadarPointsLoader(Context context, String authToken, int rideId) {
        super(context);
        this.authToken = authToken;
        this.rideId = rideId;
    }

    @Override
    public LoaderResult loadInBackground() {
        Logger.debug("RadarPointsLoader", "no call for the radar points of ride " + rideId);
        return new LoaderResult(null, new ApiException(0, "No radar points call", null));
    }
}

package unnamed;

import android.os.AsyncTask;

import com.veldevia.android.legacy.settings.Settings;

/**
 * Would reload the user's last rides (at most limit of them, for the phone). No call of this tree answers them
 * in the legacy form, so the result is the history the settings hold now.
 */
public class RidesHistoryTask extends AsyncTask<Void, Void, LoaderResult> {

    public final int limit;
    public final String phone;

    public RidesHistoryTask(int limit, String phone) {
        this.limit = limit;
        this.phone = phone;
    }

    @Override
    protected LoaderResult doInBackground(Void... params) {
        return new LoaderResult(Settings.getInstance().getRidesHistory(), null);
    }
}

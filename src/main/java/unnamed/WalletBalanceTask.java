package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.legacy.settings.Settings;

/**
 * Would reload the user's wallet balance (a Double) for the "phone" of the bundle. No call of this tree answers
 * it, so the result is the balance the user holds now.
 */
public class WalletBalanceTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        return new LoaderResult(Settings.getInstance().getUser().getBalance(), null);
    }
}

package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Would reload the user's balances for the "phone" of the bundle. No call of this tree answers them in the
 * legacy form, so the result is its empty value: an empty list.
 */
public class UserBalancesTask extends AsyncTask<Bundle, Void, LoaderResult> {

    @Override
    protected LoaderResult doInBackground(Bundle... params) {
        return new LoaderResult(new ArrayList<>(), null);
    }
}

package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.veldevia.android.api.ServerApi;

/**
 * The feedback of a cancelled ride (legacy pickup screen, after the user picked a cancellation
 * reason): sends the picked reason of the order to the server once, as the redesign's home screen
 * does for a cancelled ride (ServerApi.sendCancellationReason, fire and forget). Arguments:
 * "phone", int "orderId", int "cancelId" (the reason). It has no view of its own.
 */
public class CancelFeedbackFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sent once: not again when the fragment is recreated
        Bundle args = getArguments();
        if (savedInstanceState != null || args == null) {
            return;
        }
        final String phone = args.getString("phone");
        final int orderId = args.getInt("orderId");
        final int reasonId = args.getInt("cancelId");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new ServerApi().sendCancellationReason(phone, orderId, reasonId);
            }
        });
    }
}

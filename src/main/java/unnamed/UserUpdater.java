/*
 * Runs each profile update as a task on one shared single-thread executor, so updates run one at a
 * time in the order queued; the worker makes a blocking ServerApi call, then reports the outcome
 * through UserUpdateCallback either inline or posted to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.User;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a user's profile (names, email, picture, birthday) to the server's update_user call off the
 * main thread, with the promo-email choice.
 */
public final class UserUpdater {

    /**
     * Shared by every call, so a second update waits until the first one's server call returns.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private UserUpdater() {
    }

    /**
     * @param callbackOnMainThread true: the callback runs on the main thread; false: on the worker thread
     */
    public static void updateUser(final User user, final boolean promoEmail, final boolean callbackOnMainThread,
                                  final UserUpdateCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse<Object> response = new ServerApi().updateUser(user, promoEmail);
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // A null answer becomes an error, so a non-null callback always gets
                        // exactly one of onError or onSuccess.
                        if (response == null) {
                            callback.onError(new IllegalStateException("No answer to the profile update"));
                        } else if (response.getThrowable() != null) {
                            callback.onError(response.getThrowable());
                        } else {
                            callback.onSuccess(response.getBody());
                        }
                    }
                };
                // When posted, the report may run while the worker is already on the next queued
                // update.
                if (callbackOnMainThread) {
                    new Handler(Looper.getMainLooper()).post(report);
                } else {
                    report.run();
                }
            }
        });
    }
}

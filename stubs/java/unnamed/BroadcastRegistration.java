/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a broadcast receiver registered with the app's local broadcasts for
 * a set of actions: built (and registered) by its builder, then unregistered and registered
 * again as the chat screen pauses and resumes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class BroadcastRegistration {

    /** What runs when one of the actions is broadcast. */
    public interface BroadcastReceiverCallback {
        void onBroadcastReceived(Context context, Intent intent);
    }

    private final IntentFilter filter;
    private final BroadcastReceiver receiver;
    private boolean registered;

    private BroadcastRegistration(IntentFilter filter, BroadcastReceiverCallback callback) {
        this.filter = filter;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onBroadcastReceived(context, intent);
            }
        };
    }

    private static LocalBroadcastManager manager() {
        Context context = SdkContextHolder.getInstance().getContext();
        return context == null ? null : LocalBroadcastManager.getInstance(context);
    }

    public synchronized void register() {
        LocalBroadcastManager manager = manager();
        if (!registered && manager != null) {
            manager.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public synchronized void unregister() {
        LocalBroadcastManager manager = manager();
        if (registered && manager != null) {
            manager.unregisterReceiver(receiver);
        }
        registered = false;
    }

    public static class BroadcastRegistrationBuilder {

        private final List<String> actions = new ArrayList<>();

        public BroadcastRegistrationBuilder addAction(String action) {
            actions.add(action);
            return this;
        }

        /** The registration of the callback for the added actions, registered already. */
        public BroadcastRegistration build(BroadcastReceiverCallback callback) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            BroadcastRegistration registration = new BroadcastRegistration(filter, callback);
            registration.register();
            return registration;
        }
    }
}

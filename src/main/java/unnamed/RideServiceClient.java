package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veldevia.android.core.RideService;
import com.veldevia.android.model.Ride;

/**
 * The old screens' way to create and cancel a ride: binds to the ride service (core/RideService, as
 * BaseMapActivity's RidesServiceConnection), hands it the request and unbinds. The service reports
 * the outcome by its ride broadcasts.
 */
public class RideServiceClient {

    private final Context context;

    public RideServiceClient(Context context) {
        this.context = context;
    }

    /** Sends the ride to be created (the service's create button). */
    public void createRide(final Ride ride) {
        call(new Request() {
            @Override
            public void run(RideServiceInterface service) {
                service.onCreateRideButtonClicked(ride);
            }
        });
    }

    /** Cancels the current ride (the service's cancel button). */
    public void cancelRide(final boolean tryAgain) {
        call(new Request() {
            @Override
            public void run(RideServiceInterface service) {
                service.onCancelRideButtonClicked(tryAgain);
            }
        });
    }

    private interface Request {
        void run(RideServiceInterface service);
    }

    private void call(final Request request) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                request.run(((RideService.LocalBinder) binder).getService());
                appContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        appContext.bindService(RideService.createIntent(appContext), connection, Context.BIND_AUTO_CREATE);
    }
}

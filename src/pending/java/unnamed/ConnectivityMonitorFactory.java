package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A factory responsible for producing an instance of {@link ConnectivityMonitor} based on the given
 * context and whether or not the {@link Manifest.permission#ACCESS_NETWORK_STATE} permission is present.
 */
public class ConnectivityMonitorFactory implements ConnectivityMonitorProvider {
  @NonNull
  @Override
  public ConnectivityMonitor build(
      @NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
    // Checked on every build, so a permission granted later applies to monitors built afterwards.
    final boolean isConnectivityPermissionGranted =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
            == PackageManager.PERMISSION_GRANTED;

    // Only the log line is gated; the check above always runs.
    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
      Log.d(
          "ConnectivityMonitor",
          isConnectivityPermissionGranted
              ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
              : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor");
    }

    // Never returns null. Without the permission, callers get a NullConnectivityMonitor.
    return isConnectivityPermissionGranted
        ? new DefaultConnectivityMonitor(context, listener)
        : new NullConnectivityMonitor();
  }
}

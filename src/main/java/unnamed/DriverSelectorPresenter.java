package unnamed;

import android.content.Context;
import android.view.View;

/** The street hail driver list's presenter, as the screen calls it. */
public interface DriverSelectorPresenter {

    void onCreate();

    void init(Context context);

    void onStart();

    void onStop();

    void onDestroy();

    void onRefreshClicked();

    /** The driver of the id was tapped in the cell. */
    void onDriverClicked(String driverId, View cell);
}

package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;

/**
 * The presenter of the gett-together map screen (GettTogetherMapContractView): the screen hands it
 * its lifecycle, the map's readiness, its buttons and menu, and the results of the screens it opened.
 */
public interface GettTogetherMapContractPresenter {

    /** The screen's intent (its launch extras) and the saved state, before the view is used. */
    void init(Intent intent, Bundle savedInstanceState);

    void onViewCreated();

    /** The map view exists (the GoogleMap may not be ready yet). */
    void onMapViewCreated();

    void onMapReady(GoogleMap googleMap);

    void onStart(Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onLocateClicked();

    void onHelpClicked();

    /** The division picker finished its restore animation. */
    void onPickerRestored();

    /** Data the screen's state holder loaded. */
    void onStateData(Object data);

    ScreenConfig getScreenConfig();

    /** The menu the screen shows, after the presenter's changes. */
    Menu prepareMenu(Menu menu);

    /** True when the presenter handled the item. */
    boolean onOptionsItemSelected(MenuItem item);
}

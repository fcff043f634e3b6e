package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;

/**
 * The overlays over the old ride screen's map. It watches the screen's full-screen container
 * (R.id.full_container: search, coupon overlay, more-info sheet, rating flow) and tells the callback
 * when something is shown there and when it is empty again, and when the more-info sheet goes. A
 * fragment transaction cannot run while the screen's state is saved: {@link #hasPendingTransition}
 * tells the screen to wait. The map controls (R.id.map_controls) keep above the ride sheet.
 */
public class MapOverlayController {

    public interface Callback {
        void onFullContainerShown();

        void onFullContainerHidden();

        void onMoreInfoClosed();

        void onMyLocationEnabled();
    }

    private final Callback callback;
    private FragmentManager fragmentManager;
    private int shownCount;

    private final FragmentManager.FragmentLifecycleCallbacks lifecycle = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, android.os.Bundle savedInstanceState) {
            if (isInFullContainer(f)) {
                shownCount++;
                if (shownCount == 1) {
                    callback.onFullContainerShown();
                }
            }
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (isInFullContainer(f)) {
                shownCount = Math.max(0, shownCount - 1);
                if (DialogFactory.MORE_INFO_TAG.equals(f.getTag())) {
                    callback.onMoreInfoClosed();
                }
                if (shownCount == 0) {
                    callback.onFullContainerHidden();
                }
            }
        }
    };

    public MapOverlayController(Callback callback) {
        this.callback = callback;
        attach();
    }

    /** Watches the screen's fragments (again after {@link #release}). */
    private void attach() {
        if (fragmentManager == null && callback instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) callback).getSupportFragmentManager();
            fragmentManager.registerFragmentLifecycleCallbacks(lifecycle, false);
        }
    }

    private static boolean isInFullContainer(Fragment fragment) {
        return fragment.getId() == R.id.full_container;
    }

    /** True while a fragment transaction would fail (the screen's state is saved). */
    public boolean hasPendingTransition() {
        attach();
        return fragmentManager != null && fragmentManager.isStateSaved();
    }

    /** The ride sheet's height changed: the map controls keep above it. */
    public void onSheetHeightChanged(Activity activity, int height) {
        attach();
        View controls = activity.findViewById(R.id.map_controls);
        if (controls != null && controls.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controls.getLayoutParams();
            if (params.bottomMargin != height) {
                params.bottomMargin = height;
                controls.setLayoutParams(params);
            }
        }
    }

    /** Stops watching the container (the screen stops). */
    public void release() {
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycle);
            fragmentManager = null;
        }
        shownCount = 0;
    }
}

/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): colours views with the SDK's colour resources.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;

public final class ViewColorUtils {

    private ViewColorUtils() {
    }

    public static void setBackgroundColor(View view, int colorResId) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
    }
}

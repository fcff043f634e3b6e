package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

/**
 * Shared-element transitions into another screen: a view paired with the transition name that the
 * next screen's element carries, and the start options built from one or two such pairs
 * (ActivityOptionsCompat's scene transition, as PastRideActivity builds it).
 */
public final class TransitionHelper {

    private TransitionHelper() {
    }

    public static Pair<View, String> createPair(View view, String transitionName) {
        return Pair.create(view, transitionName);
    }

    /** The start options of a transition with one shared element. */
    public static Bundle createOptions(Pair<View, String> element, Activity activity) {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, element).toBundle();
    }

    /** The start options of a transition with two shared elements. */
    @SuppressWarnings("unchecked")
    public static Bundle createSharedOptions(Pair<View, String> first, Pair<View, String> second, Activity activity) {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, first, second).toBundle();
    }
}

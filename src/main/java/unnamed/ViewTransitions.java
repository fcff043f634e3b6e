package unnamed;

import android.content.Context;
import android.transition.TransitionInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shared-element transitions between fragments.
 */
public final class ViewTransitions {

    private ViewTransitions() {
    }

    /**
     * The transition name of sharedElement, with the fragment set to move that element into
     * place; null (no shared-element transition) when there is no element or it has no name.
     */
    public static String getSharedElementName(Context context, Fragment fragment, View sharedElement) {
        if (sharedElement == null) {
            return null;
        }
        String name = ViewCompat.getTransitionName(sharedElement);
        if (name == null) {
            return null;
        }
        fragment.setSharedElementEnterTransition(
                TransitionInflater.from(context).inflateTransition(android.R.transition.move));
        return name;
    }

    /**
     * Starts the shared-element transition out of the fragment from sharedElement: it takes the
     * name that the next screen's element has (applyTransition), and moves into its place.
     */
    public static void startTransition(View sharedElement, FragmentActivity activity, Fragment fragment, String name) {
        ViewCompat.setTransitionName(sharedElement, name);
        fragment.setSharedElementReturnTransition(
                TransitionInflater.from(activity).inflateTransition(android.R.transition.move));
    }

    /** The window's transition without the system bars' backgrounds (they stay in place). */
    public static android.transition.Transition prepareTransition(View decorView, android.transition.Transition transition) {
        if (transition != null) {
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
        }
        return transition;
    }

    /** Names the view for the shared-element transition that brings it in. */
    public static void applyTransition(View view, String name) {
        ViewCompat.setTransitionName(view, name);
    }
}

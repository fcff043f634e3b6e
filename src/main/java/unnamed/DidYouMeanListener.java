package unnamed;

import com.veldevia.android.legacy.fragments.popup.DidYouMeanFragmentDialog;

/**
 * Told when the user leaves the "did you mean" dialog with its continue button; the listener
 * closes the dialog.
 */
public interface DidYouMeanListener {

    void onDidYouMeanDismissed(DidYouMeanFragmentDialog dialog);
}

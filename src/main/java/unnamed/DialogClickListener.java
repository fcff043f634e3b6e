package unnamed;

import com.veldevia.android.legacy.fragments.popup.GeneralWithImageFragmentDialog;

/**
 * Told when the dialog's positive button is clicked; its other buttons come as a DialogResultListener.
 */
public interface DialogClickListener extends DialogResultListener {

    void onPositiveClick(GeneralWithImageFragmentDialog dialog);
}

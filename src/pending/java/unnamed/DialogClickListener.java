package unnamed;

import com.veldevia.android.legacy.fragments.popup.GeneralWithImageFragmentDialog;

/**
 * Told when the dialog's positive button is clicked.
 */
public interface DialogClickListener {

    void onPositiveClick(GeneralWithImageFragmentDialog dialog);
}

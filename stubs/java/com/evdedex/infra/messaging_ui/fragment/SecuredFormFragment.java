/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the screen over the chat that shows a secured form (its url,
 * invitation id and title come as arguments). The stand-in shows no form; back closes it.
 */
package com.evdedex.infra.messaging_ui.fragment;

import androidx.fragment.app.Fragment;

public class SecuredFormFragment extends Fragment {

    /** Closes the form. */
    public void close() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /** Back closes the form; true when it was shown. */
    public boolean onBackPressed() {
        if (!isAdded()) {
            return false;
        }
        close();
        return true;
    }
}

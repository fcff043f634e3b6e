package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * A step page of the old business lead form (BToBLead/B2bLeadActivity): it shows the step's text
 * (argument "PARAM_TEXT") and tells its screen (a {@link B2bLeadCallbacks}) when its input lets the
 * user go on. The lead settings hold no step images, so the pages' image views stay empty.
 */
public abstract class StepFragment extends Fragment {

    static final String PARAM_TEXT = "PARAM_TEXT";

    static Bundle textArguments(String text) {
        Bundle args = new Bundle();
        args.putString(PARAM_TEXT, text);
        return args;
    }

    protected String getText() {
        return getArguments() != null ? getArguments().getString(PARAM_TEXT) : null;
    }

    /** The pager moved to this step: a step without input closes the keyboard. */
    public void onSelected() {
        View view = getView();
        InputMethodManager imm = getContext() != null
                ? (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shortly after the pager moved to this step (once its page has settled). */
    public void onSelectedDelayed() {
    }

    /** Tells the screen whether the step's input lets the user go on. */
    protected void notifyInputChanged(boolean valid) {
        if (getActivity() instanceof B2bLeadCallbacks) {
            ((B2bLeadCallbacks) getActivity()).setConfirmEnabled(valid);
        }
    }
}

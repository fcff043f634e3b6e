/*
 * Shows a feedback form for one ride: the ride arrives as a serialized argument, and its
 * division's messages supply the action bar title and the hint, title and subtitle texts. The
 * hosting activity must implement IFeedbackForm. The Done menu item hands it the typed text, and
 * the Up button tells it the user backed out. The soft keyboard is forced open when the activity
 * is created, and it is hidden again on either action and on detach.
 */
package com.veldevia.android.fragments.current;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.model.Ride;

public class FeedbackFormFragment extends NoneClickableFragment {

    public static final String FRAGMENT_TAG = FeedbackFormFragment.class.getName();
    /**
     * Set in onAttach to the hosting activity, which receives the Done and Up actions.
     */
    private IFeedbackForm callback;

    private Ride mRide;
    private EditText mEditTextNote;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // Asks the activity to rebuild its options menu, so onCreateOptionsMenu can replace it
        // with the Done menu.
        getActivity().supportInvalidateOptionsMenu();

        // Attaching to an activity without IFeedbackForm fails at once, so callback is set
        // whenever attach succeeds.
        if (!(activity instanceof IFeedbackForm))
            throw new IllegalStateException("Parent activity must implement " +
                    "IFeedbackForm interface");

        callback = (IFeedbackForm) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

        // The keyboard was forced open in onActivityCreated, so it is hidden here as the fragment
        // leaves the activity.
        hideKeyboard(mEditTextNote);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required before onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The ride stored under key PARAM_ORDER, from which every UI text below is read.
            mRide = (Ride) getArguments().getSerializable("PARAM_ORDER");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.feedback_form_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mRide.getRideDivision().getMessages().getFeedbackScreenTitle());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Resizes the window for the keyboard so the form stays above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shows the soft keyboard.
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        // Runs after the view exists, because initUI looks up its views through getView().
        initUI();
	}

    private void initUI(){
        mEditTextNote = (EditText) getView().findViewById(R.id.feedback_form_text);
        mEditTextNote.setHint(mRide.getRideDivision().getMessages().getFeedbackScreenTextHint());

        ((TextView) getView().findViewById(R.id.feedback_form_title)).setText(mRide.getRideDivision().getMessages().getFeedbackScreenTextTitle());
        ((TextView) getView().findViewById(R.id.feedback_form_subtitle)).setText(mRide.getRideDivision().getMessages().getFeedbackScreenTextSubtitle());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Drops items added by the activity or other fragments, so only the Done item remains.
        menu.clear();

        inflater.inflate(R.menu.generic_done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Both handled branches hide the keyboard before calling back. Any other item falls
        // through to the superclass result.
        if (item.getItemId() == R.id.menu_done) {
            hideKeyboard(mEditTextNote);
            callback.onFeedbackDoneClicked(mEditTextNote.getText().toString());
        } else if (item.getItemId() == android.R.id.home) {
            hideKeyboard(mEditTextNote);
            callback.onFeedbackBackClicked();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}

/*
 * Shows a verification code, passed as the "verification_code" argument, on a screen whose action
 * bar has a Cancel button. onCreate reads the code and turns on the options menu, and
 * onActivityCreated writes the code into the text view. onCreateOptionsMenu adds the Cancel item
 * with a custom action view whose click is forwarded to the IVerificationCode host set in
 * onAttach.
 */
package com.veldevia.android.fragments.streethail;

import android.app.Activity;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;

public class VerificationCodeFragment extends BaseFragment{

    private IVerificationCode callback;

    private String mVerificationCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IVerificationCode) {
            callback = (IVerificationCode) activity;
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the Cancel button does not appear.
		setHasOptionsMenu(true);
        if(getArguments() != null) {
            mVerificationCode = getArguments().getString("verification_code");
        }
	}

	@Override
    public void onStart() {
        super.onStart();
        // Hides the soft keyboard each time the fragment starts, since the screen only displays a
        // code.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_verification_code, container, false);
	    // Consuming every touch keeps taps from reaching views beneath this fragment.
	    view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
	    return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView)getView().findViewById(R.id.fragment_verification_code_text)).setText(mVerificationCode);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        // Item id 22 in group Menu.FIRST, shown always as a custom action view rather than as
        // plain menu text.
        MenuItem cancelItem = menu.add(Menu.FIRST, 22, 0, R.string.cancel);
        MenuItemCompat.setActionView(cancelItem, R.layout.view_menu_text_button);
        MenuItemCompat.setShowAsAction(cancelItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Setting the action button title
        TextView cancelTitle = ((TextView) MenuItemCompat.getActionView(cancelItem).findViewById(R.id.view_menu_button_button));
        // The custom action view does not display the item's title, so the label is set on its own
        // button.
        cancelTitle.setText(R.string.cancel);
        // Setting the action button click listener
        MenuItemCompat.getActionView(cancelItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The callback is only set when the activity implements IVerificationCode in
            	// onAttach.
            	callback.onCancelClicked();
            }
        });
    }
}

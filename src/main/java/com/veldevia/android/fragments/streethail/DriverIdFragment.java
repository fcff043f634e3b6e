/*
 * Lets the user type a driver ID, sends an invite request for that driver through a loader, and
 * passes the returned driver and hail ID to the host activity. The invite button stays disabled
 * until the typed text passes StringUtils.isValidDriverID, but the keyboard send action only needs
 * non-empty text. sendDriverIdClicked restarts loader 1. onCreateLoader builds a
 * StreetHailInviteLoader from the user's phone, the trimmed ID and the selected card.
 * onLoadFinished then either notifies IDriverId or shows a non-cancelable error dialog. A progress
 * mask is shown when the loader is created and dismissed when it finishes.
 */
package com.veldevia.android.fragments.streethail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.loaders.StreetHailInviteLoader;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;

public class DriverIdFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    private TextWatcher watcher;
    private Button mButtonInviteDriver;
    private EditText mEditTextDriverID;
    /**
     * An origin of 0 shows the default info text, and any other value shows the not-found variant.
     */
    private int screenOrigin;
    // The card id that should be used as default for the hail,
    // @see com.veldevia.android.settings.AppProfile.getDefaultCreditCard()
    private String selectedCardId = "cash";
    private IDriverId callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement IDriverId leaves callback null, yet the success path in
        // onLoadFinished calls it without a check.
        if (activity instanceof IDriverId) {
            callback = (IDriverId) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenOrigin = getArguments().getInt("screen_origin", 0);
        }

        // Read the default selected card given by the profile.
        if (AppProfile.getInstance().getDefaultCreditCard() != null) {
            // The profile's default replaces "cash" only when it is non-null.
            selectedCardId = AppProfile.getInstance().getDefaultCreditCard();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.street_hail_invite_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ClientEvents.getInstance().eventPayWithGettFindDriverIdScreenAppears();
        // The private-only label is shown only to users who have a company.
        if (!Settings.getInstance().getUser().hasCompany()){
            getView().findViewById(R.id.lbl_private_only).setVisibility(View.GONE);
        }
        watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // The button state is recomputed after every edit, so deleting a character can
                // disable it again.
                if (StringUtils.isValidDriverID(e.toString())) {
                    mButtonInviteDriver.setEnabled(true);
                } else {
                    mButtonInviteDriver.setEnabled(false);
                }
            }

        };
        ((TextView) getView().findViewById(R.id.txt_info)).setText(getResources().getString(screenOrigin == 0 ? R.string.PayWithGett_driverID_screen_info : R.string.PayWithGett_driverID_screen_not_found_info));
        mEditTextDriverID = (EditText) getView().findViewById(R.id.txt_driver_id);
        mEditTextDriverID.addTextChangedListener(watcher);
        mEditTextDriverID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send hides the keyboard and returns true to consume the action. Any other action
                // returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Only emptiness is checked here, so the keyboard can submit text that the
                    // validator would reject while the button stays disabled.
                    if (!StringUtils.isNullOrEmpty(v.getText())) {
                        sendDriverIdClicked();
                    }
                    return true;
                }
                return false;
            }
        });
        // The watcher added above writes to this field, so it has to be assigned before the user
        // can edit the text.
        mButtonInviteDriver = ((Button) getView().findViewById(R.id.btn_invite_driver));
        // The button starts disabled until the watcher sees a valid ID.
        mButtonInviteDriver.setEnabled(false);
        mButtonInviteDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDriverIdClicked();
            }
        });
    }

    private void sendDriverIdClicked() {
        // Report the click, then start the invite loader with the card info.
        ClientEvents.getInstance().eventPayWithGettFindDriverIdScreenConnectClicked(mEditTextDriverID.getText().toString().trim());
        // restartLoader drops any running loader with ID 1, so each press sends a fresh request
        // built from the current text.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResponse> loader = null;
        // The mask shown here is dismissed in onLoadFinished.
        showProgress("DriverIdFragment - mask");
        switch (id) {
            case 1:
                // The "cash" check ignores case, so "cash" or "CASH" sends a null card ID and any
                // other ID is passed unchanged.
                loader = new StreetHailInviteLoader(
                        getContext(),
                        Settings.getInstance().getUser().getPhone(),
                        mEditTextDriverID.getText().toString().trim(),
                        "cash".equalsIgnoreCase(selectedCardId) ? null : selectedCardId);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, final LoaderResponse response) {
        // Destroying the finished loader stops it from delivering the same result again after a
        // configuration change, which would repeat the hand-off to the host.
        getLoaderManager().destroyLoader(loader.getId());
        dismissProgress();
        if (loader.getId() == 1) {
            // A null response and a signature error both fall through with no dialog and no
            // callback.
            if (response != null && response.getThrowable() == null) {
                final InviteDriverResponse data = (InviteDriverResponse) response.getData();
                // Posting runs the host call after onLoadFinished returns, so the host can change
                // fragments, which is not allowed inside loader callbacks.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInviteClicked(data.getDriver(), data.getHailId());
                    }
                });
            } else if (response != null && !response.isSignatureError()) {
                // The dialog shows the error's localized message when there is one, and the
                // generic error body otherwise.
                DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        response.getThrowable() != null ? response.getThrowable().getLocalizedMessage() : getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
    }

}

/*
 * Shows a street-hail driver's name, licence, car model and photo in a popup built from fragment
 * arguments, and lets the user accept or decline the hail. onCreate copies the arguments into
 * fields, and onActivityCreated then calls initUI once the view exists; without a driver the
 * dialog dismisses itself. A button click restarts loader 1 (approve) or 2 (decline),
 * onCreateLoader turns either into a StreetHailConfirmationLoader, and onLoadFinished reports the
 * outcome through the IDriverInvite callback. That callback comes from the host activity in
 * onAttach or from setAnonymousCallback, and without it the buttons send nothing.
 */
package com.veldevia.android.fragments.streethail;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.fragments.BaseDialogFragment;
import com.veldevia.android.loaders.StreetHailConfirmationLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.StreetHailConfirmationResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class DriverInviteFragmentDialog extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * Stays null when the activity does not implement IDriverInvite and setAnonymousCallback is
     * never called; then clicks are ignored and cancelling just dismisses.
     */
    private IDriverInvite activityCallback;

    /**
     * Used only as the origin tag of the analytics event sent after a successful accept or
     * decline.
     */
    private String mOrigin;
    private String mTitle;
    private Driver mDriver;
    private String mHailID;
    /**
     * Button labels; an empty or null label hides that button together with the shared separator.
     */
    private String mPositiveButton;
    private String mNegativeButton;

    /**
     * Commits with commitAllowingStateLoss so showing after the host saved its state does not
     * throw; any IllegalStateException is swallowed and the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
            //Exceptin showing the dialog
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IDriverInvite) {
            activityCallback = (IDriverInvite) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns a dialog with no arguments; the caller must set them before showing it, or mDriver
     * stays null and initUI dismisses the dialog straight away.
     */
    public static DriverInviteFragmentDialog newInstance() {
        return new DriverInviteFragmentDialog();
    }

    public void setAnonymousCallback(IDriverInvite generalPopup) {
        this.activityCallback = generalPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mOrigin = getArguments().getString("origin");
            mTitle = getArguments().getString("title");
            // The driver must have been stored as a Serializable under "driver" for this cast to
            // succeed.
            mDriver = (Driver) getArguments().getSerializable("driver");
            mHailID = getArguments().getString("hail_id");
            mPositiveButton = getArguments().getString("positive");
            mNegativeButton = getArguments().getString("negative");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_template, container, false);
        // Returning true consumes every touch on the root view, so touches do not fall through to
        // views behind the popup.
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
        // Runs here rather than in onCreateView because initUI looks views up through getView(),
        // which is only set after onCreateView returns.
        initUI();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // With a callback the host decides what cancelling means and the dialog does not dismiss
        // itself; without one it just closes.
        if (activityCallback != null) {
            activityCallback.onCancelClickListener();
        } else {
            dismiss();
        }
    }

    private void initUI() {
        // A title such as "driver found" is shown via capitalizeFirstLetters; an empty or null
        // title hides the title view entirely.
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) getView().findViewById(R.id.fragment_popup_title))
                    .setText(StringUtils.capitalizeFirstLetters(mTitle));
        } else {
            getView().findViewById(R.id.fragment_popup_title).setVisibility(View.GONE);
        }

        if (mDriver != null) {
            ((TextView) getView().findViewById(R.id.fragment_popup_driver_name)).setText(mDriver.getName());
            ((TextView) getView().findViewById(R.id.fragment_popup_driver_taxi_licence)).setText(mDriver.getLicenseNumber());
            ((TextView) getView().findViewById(R.id.fragment_popup_driver_taxi_model)).setText(mDriver.getCarModel());

            // With a picture URL, Picasso shows the background drawable as a placeholder until the
            // image arrives; without one that same drawable is set directly.
            if (!TextUtils.isEmpty(mDriver.getPicture())) {
                Picasso.get().load(mDriver.getPicture()).placeholder(R.drawable.profile_photo_big_background).into((ImageView) getView().findViewById(R.id.fragment_popup_driver_image));
            } else {
                ((ImageView) getView().findViewById(R.id.fragment_popup_driver_image)).setImageResource(R.drawable.profile_photo_big_background);
            }

            if (!TextUtils.isEmpty(mPositiveButton)) {
                ((TextView) getView().findViewById(R.id.fragment_popup_positive)).setText(mPositiveButton);
                getView().findViewById(R.id.fragment_popup_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a callback the click does nothing, so no confirmation request is
                        // sent.
                        if (activityCallback != null) {
                            Bundle params = new Bundle();
                            params.putBoolean("approved", true);
                            params.putString("hail_id", mHailID);
                            // Loader 1: approve the street hail
                            getLoaderManager().restartLoader(1, params, DriverInviteFragmentDialog.this);
                        }
                    }
                });


            } else {
                // The separator is hidden when either button is missing, since it only makes sense
                // between two buttons.
                getView().findViewById(R.id.fragment_popup_positive).setVisibility(View.GONE);
                getView().findViewById(R.id.fragment_popup_separator).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mNegativeButton)) {
                ((TextView) getView().findViewById(R.id.fragment_popup_negative)).setText(mNegativeButton);
                getView().findViewById(R.id.fragment_popup_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activityCallback != null) {
                            Bundle params = new Bundle();
                            params.putBoolean("approved", false);
                            params.putString("hail_id", mHailID);
                            // Loader 2: decline the street hail
                            getLoaderManager().restartLoader(2, params, DriverInviteFragmentDialog.this);
                        }
                    }
                });
            } else {
                getView().findViewById(R.id.fragment_popup_negative).setVisibility(View.GONE);
                getView().findViewById(R.id.fragment_popup_separator).setVisibility(View.GONE);
            }

            // The VAT row is shown only for users whose account has a company.
            if(!Settings.getInstance().getUser().hasCompany()){
                getView().findViewById(R.id.fragment_popup_vat).setVisibility(View.GONE);
            }

        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Ids 1 and 2 build the same loader and differ only in the "approved" flag taken from the
     * bundle; any other id returns null.
     */
    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResponse> loader = null;
        switch (id) {
            case 1:
            case 2:
                // Paired with the unmask() call at the start of onLoadFinished, which runs
                // whatever the result.
                mask();
                // The request is identified by the current user's phone plus the hail id from the
                // click.
                String phone = Settings.getInstance().getUser().getPhone();
                String hailID = args.getString("hail_id");
                boolean confirm = args.getBoolean("approved");
                loader = new StreetHailConfirmationLoader(getActivity().getApplicationContext(), phone, hailID, confirm);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse data) {
        unmask();
        // Success on loader 1 records an accepted-hail event and passes the confirmation response
        // to the callback; success on loader 2 records a declined event and reports a cancel.
        if (data != null && data.getThrowable() == null) {
            switch (loader.getId()) {
                case 1:
                    MixPanelNew.Instance().eventStreetHailPopup(true, mOrigin);
                    activityCallback.onAcceptClickListener((StreetHailConfirmationResponse) data.getData());
                    break;
                case 2:
                    MixPanelNew.Instance().eventStreetHailPopup(false, mOrigin);
                    activityCallback.onCancelClickListener();
                    break;
            }
        } else if (data != null && !data.isSignatureError()) {
            switch (loader.getId()) {
                case 1:
                    // On a failed approve, error code 1 also reports a cancel to the host; the
                    // error dialog below is shown for every approve failure.
                    if (data.getThrowable().getErrorCode() == 1) {
                        activityCallback.onCancelClickListener();
                    }
                    // The error popup uses the throwable's localized message and cannot be
                    // cancelled by the user.
                    DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(),
                            new Handler(), getString(R.string.unable_to_complete_request), data.getThrowable().getLocalizedMessage(), getString(R.string.ok));
                    break;
                case 2:
                    // A failed decline still reports a cancel, so from the host's side a decline
                    // always ends the invite.
                    activityCallback.onCancelClickListener();
                    break;
            }
        }
    }

    /**
     * Nothing is held from the loader's data, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }
}

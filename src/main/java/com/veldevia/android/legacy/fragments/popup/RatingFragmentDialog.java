/*
 * Asks the user to rate a driver on a star scale and reports the result to a RatingDialogListener.
 * show() always builds a RatingPopUpData and displays it through the activity, keeping the
 * selected index in that data. The dialog-fragment path through onCreate, onCreateView and
 * onActivityCreated instead binds a RatingView in the inflated layout. On both paths, the yes and
 * no listeners update AppProfile's rating-popup counter, then pass the chosen index or the
 * cancellation to ratingListener, or dismiss when none is set. Labels come from a resource array,
 * replaced by the user settings' rating texts when those are non-empty.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.RatingView;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.AppProfile;
import unnamed.DrawerSheetHandleListener;
import unnamed.RatingDialogListener;
import unnamed.RatingPopUpData;

@SuppressLint("ValidFragment")
public class RatingFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    /**
     * Keeps the activity in the base class; show(), loadRatingLabels and showRatingPopup all go
     * through it.
     */
    public RatingFragmentDialog(BaseActivity<?> activity) {
        super(activity);
    }
    public RatingFragmentDialog() {
    }

    /**
     * The selected star count, which also indexes ratingLabels, so it must lie between 0 and
     * ratingLabels.length - 1.
     */
    public int rating;
    public String[] ratingLabels;
    /**
     * Picks the order-flow title from settings instead of the default title in showRatingPopup.
     */
    public boolean isDelivery = false;
    public RatingView ratingBar;
    public RatingDialogListener ratingListener;

    /**
     * Resets the counter before anything else, even when no listener is set. Submission prefers
     * the index kept in the activity's RatingPopUpData, which showRatingPopup's change callback
     * updates on each tap. The RatingView value is the fallback for the dialog layout, and with no
     * listener the press only dismisses.
     */
    public View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppProfile.getInstance().resetRatingPopupRateCounter();
            if (ratingListener != null && activity != null && activity.getDrawerPopupData() != null && activity.getDrawerPopupData() instanceof RatingPopUpData) {
                ratingListener.onRatingSubmitted(RatingFragmentDialog.this, ((RatingPopUpData) activity.getDrawerPopupData()).getSelectedIndex());
            } else if (ratingListener != null && ratingBar != null) {
                ratingListener.onRatingSubmitted(RatingFragmentDialog.this, ratingBar.getRating());
            } else {
                dismiss();
            }
        }
    };

    /**
     * Counts a declined prompt in AppProfile before reporting the cancellation or dismissing.
     */
    public View.OnClickListener noClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppProfile.getInstance().incrementRatingPopupRateCounter();
            if (ratingListener != null) {
                ratingListener.onRatingCancelled(RatingFragmentDialog.this);
            } else {
                dismiss();
            }
        }
    };

    private void setupViews() {
        // Settings texts replace the resource labels only when present and non-empty, so the array
        // size can differ from the resource's.
        ratingLabels = getResources().getStringArray(R.array.rating_list);
        if(Settings.getUserSettings().getRatingPopupMedia() != null && !Settings.getUserSettings().getRatingPopupMedia().getRatingTexts().isEmpty()) {
            ratingLabels = Settings.getUserSettings().getRatingPopupMedia().getRatingTexts().toArray(new String[0]);
        }

        if (!TextUtils.isEmpty(title)) {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(title);
        } else {
            if (getView().findViewById(R.id.lbl_title) != null) {
                getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
            }
        }

        getView().findViewById(R.id.btn_yes).setOnClickListener(yesClickListener);
        // With rating 0 submit starts disabled; for example, rating 3 shows ratingLabels[3] and
        // leaves the button as inflated.
        if (rating==0) {
            getView().findViewById(R.id.btn_yes).setEnabled(false);
        }
        ((TextView) getView().findViewById(R.id.driver_raitingText)).setText(ratingLabels[rating]);
        getView().findViewById(R.id.btn_no).setOnClickListener(noClickListener);

        ratingBar = (RatingView) getView().findViewById(R.id.rating_bar);
        ratingBar.setRating(rating);
        ratingBar.setRatingClickListener(new RatingView.OnRatingChangedListener() {
            @Override
            public void onRatingChanged(int rating) {
                ((TextView) getView().findViewById(R.id.driver_raitingText)).setText(ratingLabels[rating]);
                // Re-checked on every change, so moving the bar back to 0 disables submit again.
                if (ratingBar.getRating()==0) {
                    getView().findViewById(R.id.btn_yes).setEnabled(false);
                } else {
                    getView().findViewById(R.id.btn_yes).setEnabled(true);
                }
                if (ratingListener != null) {
                    ratingListener.onRatingChanged(RatingFragmentDialog.this, rating);
                }
            }
        });
    }

    /**
     * Unlike GeneralFragmentDialog, this does not null-check getArguments(), so the Bundle must be
     * set before show() or onCreate runs. A missing rating key gives 0.
     */
    private void readArguments() {
        //read
        rating = getArguments().getInt("rating");
        title = getArguments().getString("title");
        isDelivery = getArguments().getBoolean("is_delivery");

        String source = getArguments().getString("source");
        // Only the source SOURCE_ORDER_FLOW, in any letter case, marks the driver-rating dialog as
        // shown; onStop clears the mark.
        if(!TextUtils.isEmpty(source) && source.equalsIgnoreCase("SOURCE_ORDER_FLOW")) {
            AppProfile.getInstance().setDriverRatingDialogShown(true);
        }
    }

    /**
     * Uses the activity's resources, because show() calls this on an unattached fragment, where
     * Fragment.getResources() throws. The activity must therefore be set through the constructor.
     */
    public final void loadRatingLabels() {
        ratingLabels = activity.getResources().getStringArray(R.array.rating_list);
        if(Settings.getUserSettings().getRatingPopupMedia() != null && !Settings.getUserSettings().getRatingPopupMedia().getRatingTexts().isEmpty()) {
            ratingLabels = Settings.getUserSettings().getRatingPopupMedia().getRatingTexts().toArray(new String[0]);
        }
    }

    public void setRatingListener(RatingDialogListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setShowsDialog(true);
        // Not cancelable, so back presses and outside touches do not close it and only the two
        // buttons end the prompt.
        setCancelable(false);
        setupViews();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof DrawerSheetHandleListener) {
            this.ratingListener = (RatingDialogListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rating_fragment_dialog, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Ignores manager and tag: the pop-up always goes through the activity, never through
            // a fragment transaction. Arguments and labels are loaded first because the fragment
            // lifecycle does not run on this path.
            readArguments();
            loadRatingLabels();
            showRatingPopup();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the shown flag each time the fragment stops, whatever the source was.
        AppProfile.getInstance().setDriverRatingDialogShown(false);
    }

    /**
     * Reads title, rating and ratingLabels, so readArguments and loadRatingLabels must run first,
     * as show() ensures.
     */
    public final void showRatingPopup() {

        final RatingPopUpData ratingPopUp = new RatingPopUpData();
        String ratingText;
        if(isDelivery) {
            ratingText = Settings.getUserSettings().getRatingTitles().getOrderFlowTitle();
        } else {
            ratingText = Settings.getUserSettings().getRatingTitles().getDefaultTitle();
        }

        // A non-empty settings title wins; for example, a delivery whose order-flow title is empty
        // falls back to the title argument.
        ratingPopUp.setTitle(ratingText.isEmpty() ? title : ratingText);
        ratingPopUp.setChoices(ratingLabels);
        ratingPopUp.setSelectedIndex(rating);
        // This setter takes the rating-change callback: each tap stores the new index in
        // ratingPopUp and asks the activity to redraw, and yesClickListener later submits that
        // stored index.
        ratingPopUp.setStyle(new RatingView.OnRatingChangedListener() {
            @Override
            public void onRatingChanged(int rating) {
                if (activity != null) {

                    ratingPopUp.setSelectedIndex(rating);
                    activity.updatePopUp(ratingPopUp);
                }

                if (ratingListener != null) {
                    ratingListener.onRatingChanged(RatingFragmentDialog.this, rating);
                }
            }
        });

        // Each button label comes from settings when non-empty, and from the localized default
        // string otherwise.
        ratingPopUp.setPositiveBtnText(!Settings.getUserSettings().getRatingTitles().getYesButtonText().isEmpty() ?
                Settings.getUserSettings().getRatingTitles().getYesButtonText() : getLocalizedString(R.string.rate_driver_pop_up_dialog_btn_yes));

        ratingPopUp.setNegativeBtnText(!Settings.getUserSettings().getRatingTitles().getNoButtonText().isEmpty() ?
                Settings.getUserSettings().getRatingTitles().getNoButtonText() : getLocalizedString(R.string.rate_driver_pop_up_dialog_btn_no));

        // A non-empty policy adds an HTML link that calls policyClickListener.
        if(policy!=null && !policy.isEmpty()) {
            ratingPopUp.setLinkText(policy);
            ratingPopUp.setLinkTextInHtml(true);
            ratingPopUp.setLinkClickListener(policyClickListener);
        }

        ratingPopUp.setPositiveButtonClickListener(yesClickListener);
        ratingPopUp.setNegativeButtonClickListener(noClickListener);

        // With no activity nothing appears, and show() still returns normally.
        if (activity != null) {
            activity.showPopUp(ratingPopUp, 1);
        }
    }
}

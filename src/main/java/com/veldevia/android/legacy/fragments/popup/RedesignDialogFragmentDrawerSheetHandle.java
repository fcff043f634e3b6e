package com.veldevia.android.legacy.fragments.popup;

import android.text.SpannableString;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import gett.drawer_sheet.PopUpData;

import unnamed.DrawerSheetActionListener;
import unnamed.DrawerSheetHandle;
import unnamed.DrawerSheetHandleListener;
import unnamed.RideAnalytics;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

/**
 * Base for popups shown either as a drawer sheet through BaseActivity (activityMode, true by
 * default) or as a plain DialogFragment.
 */
public abstract class RedesignDialogFragmentDrawerSheetHandle extends DialogFragment {

    public boolean activityMode = true;

    public String title;
    public String text;
    public String comment;
    public String policy;
    public String positiveText;
    public String negativeText;
    public boolean html;
    public SpannableString spannedText;
    public boolean paymentEnabled;
    public boolean cancelable = true;
    public DrawerSheetHandle popupListener;
    /**
     * Whether the pop-up shows in the drawer sheet (with the redesign on) instead of as a dialog.
     * Nothing in this tree sets it yet, so the pop-ups that read it show as dialogs.
     */
    public boolean useDrawerSheet;
    public BaseActivity<?> activity;
    public boolean outlineStyle = false;
    public int rideType;

    public View.OnClickListener policyClickListener;
    public View.OnClickListener positiveClickListener;
    public View.OnClickListener negativeClickListener;
    public Ride ride;

    public RedesignDialogFragmentDrawerSheetHandle(){

    }

    public RedesignDialogFragmentDrawerSheetHandle(BaseActivity<?> activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }

    public String getLocalizedString(int resId) {
        // In activity mode the activity must be set. Resolving through it also works before
        // attach, when the fragment's own getString would throw.
        if (isActivityMode() || activity != null) {
            return activity.getString(resId);
        } else {
            return getString(resId);
        }
    }

    public String getFormattedString(int resId, Object obj) {
        if (isActivityMode() || activity != null) {
            return activity.getString(resId, obj);
        } else {
            return getString(resId, obj);
        }
    }

    public boolean hasPaymentOption() {
        // A payment option counts only when the flag is set and the user has at least one payment
        // method.
        return paymentEnabled && Settings.getUserSettings().getPaymentMethodsListResponse() != null
                && Settings.getUserSettings().getPaymentMethodsListResponse().hasPaymentMethods();
    }

    public final boolean isActivityMode() {
        return activityMode;
    }

    public void showDrawerSheet() {
        PopUpData popUpData = new PopUpData();
        popUpData.setTitle(title);
        popUpData.setBodyText(text);
        popUpData.setBodyTextInHtml(html);
        popUpData.setStyledText(spannedText);
        popUpData.setSubTitleText(comment);

        popUpData.setPositiveBtnText(positiveText);
        popUpData.setNegativeBtnText(negativeText);

        // The value passed is the inverse of cancelable: with the default cancelable of true,
        // false is passed.
        popUpData.setBackPressEnabled(!cancelable);
        popUpData.setEnabled(outlineStyle);

        if(policy!=null && !policy.isEmpty()) {
            popUpData.setLinkText(policy);
            popUpData.setLinkTextInHtml(true);
            popUpData.setLinkClickListener(policyClickListener);
        }

        popUpData.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For DrawerSheetHandleListener an explicit positiveClickListener overrides the
                // callback. For DrawerSheetActionListener onPositiveAction runs. Other listener
                // types do nothing, and with no listener the popup dismisses.
                if (popupListener != null) {
                    if (popupListener instanceof DrawerSheetHandleListener) {
                        if(positiveClickListener!=null) {
                            positiveClickListener.onClick(v);
                        } else {
                            ((DrawerSheetHandleListener)popupListener).onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle.this);
                        }
                    } else if (popupListener instanceof DrawerSheetActionListener) {
                        ((DrawerSheetActionListener)popupListener).onPositiveAction(RedesignDialogFragmentDrawerSheetHandle.this);
                    }
                } else {
                    dismiss();
                }
            }
        });

        popUpData.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupListener != null) {
                    if (popupListener instanceof DrawerSheetHandleListener) {
                        if(negativeClickListener!=null) {
                            negativeClickListener.onClick(v);
                        } else {
                            popupListener.onDrawerSheetCancelled(RedesignDialogFragmentDrawerSheetHandle.this);
                        }
                    } else if (popupListener instanceof DrawerSheetActionListener) {
                        // The cancellation-reason flag and analytics are recorded before the
                        // listener handles the negative action.
                        ServiceLocator.get(UserSessionManager.class).setShowCancellationReason(hasPaymentOption());
                        RideAnalytics.reportRideStatus(rideType, true, ride, text, comment);
                        ((DrawerSheetActionListener)popupListener).onNegativeAction(RedesignDialogFragmentDrawerSheetHandle.this);
                    }
                } else {
                    dismiss();
                }
            }
        });

        if (activity != null) {
            // The keyboard is hidden before the popup is shown.
            activity.hideKeyboard(true, null);
            activity.showPopUp(popUpData);
        }
    }

    /** Sets the listener of the sheet's buttons (popupListener), under the name the legacy registration screens use. */
    public void setActionListener(DrawerSheetHandleListener listener) {
        this.popupListener = listener;
    }

    /** The same, under the name the legacy card-verification screen uses. */
    public void setDialogActionListener(DrawerSheetHandleListener listener) {
        setActionListener(listener);
    }

    /** The same, under the name the legacy street-hail and share screens use. */
    public void setDialogListener(DrawerSheetHandleListener listener) {
        setActionListener(listener);
    }

    /** The listener of the dialog's buttons that the popups of the image and notification kind report to; null when none is set. */
    public unnamed.DialogResultListener listener;

    /** True while the dialog is on screen: showing it again then re-reads its arguments and refreshes it in place. */
    public boolean alreadyShown;
    /** The same flag under the name the notifications dialog reads. */
    public boolean pendingRestore;

    @Override
    public void onStart() {
        super.onStart();
        alreadyShown = true;
        pendingRestore = true;
    }

    @Override
    public void onDestroyView() {
        alreadyShown = false;
        pendingRestore = false;
        super.onDestroyView();
    }

    /** Re-binds the dialog's views after its arguments were read again; the base has no views of its own. */
    public void refresh() {
    }

    /** The same as {@link #refresh()}, under the name the notifications dialog calls. */
    public void applyRestoredState() {
        refresh();
    }

    @Override
    public void dismiss() {
        // Unlike dismissAllowingStateLoss, this needs a non-null activity in activity mode.
        if (isActivityMode()) {
            activity.dismissDrawerSheet();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isActivityMode()) {
            if (activity != null) {
                activity.dismissDrawerSheet();
            }
        } else {
            super.dismissAllowingStateLoss();
        }
    }

}

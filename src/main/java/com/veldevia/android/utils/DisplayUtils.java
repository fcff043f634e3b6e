package com.veldevia.android.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.fragments.popup.CancellationFeePolicyFragmentDialog;
import com.veldevia.android.fragments.popup.DidYouMeanFragmentDialog;
import com.veldevia.android.fragments.popup.FixedPriceFragmentDialog;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Debt;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.OutstandingBalance;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.User;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;

import unnamed.AutoFillFeature;
import unnamed.CrashReporter;

/**
 * Screen helpers of the old screens: the popups (built from their arguments and posted on the
 * caller's handler, so a callback set on the returned popup right after the call is in place when it
 * shows), toasts, expand / collapse animations, and a few build and account checks.
 */
public class DisplayUtils {

    private static final String GENERAL_DIALOG_TAG = "GeneralFragmentDialog";
    private static final String CANCELLATION_POLICY_DIALOG_TAG = "CancellationFeePolicyFragmentDialog";
    private static final String FIXED_PRICE_DIALOG_TAG = "FixedPriceFragmentDialog";
    private static final String DID_YOU_MEAN_DIALOG_TAG = "DidYouMeanFragmentDialog";

    /** Key of the crash reports' custom value that names the screen on display. */
    private static final String SCREEN_TAG_KEY = "screen";

    private DisplayUtils() {
    }

    // Popups

    public static GeneralFragmentDialog fragmentDialog(FragmentManager fragmentManager, Handler handler, String title,
                                                       String text, String positive, String negative) {
        return showGeneral(fragmentManager, handler, title, text, positive, negative, true, false);
    }

    /** Like fragmentDialog, with an HTML text. */
    public static GeneralFragmentDialog fragmentDialogHtml(FragmentManager fragmentManager, Handler handler, String title,
                                                           String text, String positive, String negative) {
        return showGeneral(fragmentManager, handler, title, text, positive, negative, true, true);
    }

    /** A popup that back and outside taps do not close: only its button does. */
    public static GeneralFragmentDialog fragmentDialogNoCancelable(FragmentManager fragmentManager, Handler handler,
                                                                   String title, String text, String positive) {
        return showGeneral(fragmentManager, handler, title, text, positive, null, false, false);
    }

    public static GeneralFragmentDialog fragmentDialogNoCancelable(FragmentManager fragmentManager, Handler handler,
                                                                   String title, String text, String positive,
                                                                   String negative) {
        return showGeneral(fragmentManager, handler, title, text, positive, negative, false, false);
    }

    /** The cancellation fee popup: its text, the policy link and its buttons. */
    public static CancellationFeePolicyFragmentDialog cancellationFeePolicyFragmentDialog(
            FragmentManager fragmentManager, Handler handler, String title, String text, String policy,
            String positive, String negative) {
        CancellationFeePolicyFragmentDialog dialog = CancellationFeePolicyFragmentDialog.newInstance();
        Bundle data = dialogArguments(title, text, positive, negative);
        data.putString("policy", policy);
        dialog.setArguments(data);
        dialog.setCancelable(true);
        post(fragmentManager, handler, dialog, CANCELLATION_POLICY_DIALOG_TAG);
        return dialog;
    }

    /** The fixed price popup of a ride's fixed price: its charge, its reference charge and its comment. */
    public static FixedPriceFragmentDialog fragmentFixedPriceDialog(FragmentManager fragmentManager, Handler handler,
                                                                    FixPriceEntity fixPrice, String positive,
                                                                    String negative) {
        return fragmentFixedPriceDialog(fragmentManager, handler, fixPrice.getCharge(), fixPrice.getReferenceCharge(),
                fixPrice.getComment(), positive, negative);
    }

    public static FixedPriceFragmentDialog fragmentFixedPriceDialog(FragmentManager fragmentManager, Handler handler,
                                                                    String price, String recommendedPrice, String text,
                                                                    String positive, String negative) {
        FixedPriceFragmentDialog dialog = FixedPriceFragmentDialog.newInstance();
        Bundle data = new Bundle();
        data.putString("price", price);
        data.putString("recommended", recommendedPrice);
        data.putString("text", text);
        data.putString("positive", positive);
        data.putString("negative", negative);
        dialog.setArguments(data);
        post(fragmentManager, handler, dialog, FIXED_PRICE_DIALOG_TAG);
        return dialog;
    }

    /** The list of addresses that the typed one may have meant. */
    public static DidYouMeanFragmentDialog fragmentAddressDidYouMeanDialog(FragmentManager fragmentManager,
                                                                           Handler handler, String title,
                                                                           ArrayList<Geocode> addresses,
                                                                           String positive, String negative) {
        DidYouMeanFragmentDialog dialog = DidYouMeanFragmentDialog.newInstance();
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("positive", positive);
        data.putString("negative", negative);
        data.putSerializable("list", addresses);
        dialog.setArguments(data);
        post(fragmentManager, handler, dialog, DID_YOU_MEAN_DIALOG_TAG);
        return dialog;
    }

    private static GeneralFragmentDialog showGeneral(FragmentManager fragmentManager, Handler handler, String title,
                                                     String text, String positive, String negative,
                                                     boolean cancelable, boolean html) {
        GeneralFragmentDialog dialog = GeneralFragmentDialog.newInstance();
        Bundle data = dialogArguments(title, text, positive, negative);
        data.putBoolean("html", html);
        dialog.setArguments(data);
        dialog.setCancelable(cancelable);
        post(fragmentManager, handler, dialog, GENERAL_DIALOG_TAG);
        return dialog;
    }

    private static Bundle dialogArguments(String title, String text, String positive, String negative) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("text", text);
        data.putString("positive", positive);
        data.putString("negative", negative);
        return data;
    }

    /** Shows the popup once the caller's current work is done; a manager that saved its state shows nothing. */
    private static void post(final FragmentManager fragmentManager, Handler handler, final DialogFragment dialog,
                             final String tag) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (!fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
                    dialog.show(fragmentManager, tag);
                }
            }
        };
        if (handler != null) {
            handler.post(show);
        } else {
            show.run();
        }
    }

    // Messages

    public static void showInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showInfo(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Views

    /** Grows the view from no height to its own, then tells the listener. */
    public static void expand(final View view, Animation.AnimationListener listener) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, targetHeight));
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /** Shrinks the view to no height and hides it, then tells the listener. */
    public static void collapse(final View view, Animation.AnimationListener listener) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initialHeight));
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /** One millisecond per density-independent pixel of the height. */
    private static long duration(View view, int heightPx) {
        return (long) (heightPx / view.getContext().getResources().getDisplayMetrics().density);
    }

    /** A one-pixel wide divider of the given height (dp), for a row of buttons. */
    public static View makeVerticalDivider(Context context, int heightDp) {
        View divider = new View(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, height);
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(params);
        divider.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        return divider;
    }

    /** The search icon of a favourite's type: home (1), work (2), else the plain favourite. */
    public static int getFavoriteIconIdByType(FavoriteGeocode favorite) {
        switch (favorite.getType()) {
            case 1:
                return R.drawable.ic_search_home;
            case 2:
                return R.drawable.ic_search_work;
            default:
                return R.drawable.ic_search_fav;
        }
    }

    /** The upgrade picture of the division's image type. */
    public static int getClassVipUpgradeImageByType(String imageType) {
        return AutoFillFeature.getImageResource(imageType);
    }

    /** Names the screen on display in the crash reports. */
    public static void setScreenTag(String screenTag) {
        CrashReporter.setCustomKey(SCREEN_TAG_KEY, screenTag);
    }

    // Checks

    public static boolean isAutomationBuild() {
        return AutoFillFeature.isEnabled();
    }

    /** True when a debt of the user's outstanding balance is charged to this card. */
    public static boolean isCardInObList(CreditCard card) {
        if (card == null || card.getCardId() == null) {
            return false;
        }
        OutstandingBalance balance = Settings.getInstance().getOutstandingBalance();
        if (balance == null) {
            return false;
        }
        for (Debt debt : balance.getDebts()) {
            CreditCard debtCard = debt.getCreditCard();
            if (debtCard != null && card.getCardId().equalsIgnoreCase(debtCard.getCardId())) {
                return true;
            }
        }
        return false;
    }

    /** Concur expense reports are sent for business rides of a user who has Concur on. */
    public static boolean isConcurEnabled(Ride ride) {
        User user = Settings.getInstance().getUser();
        return ride != null && ride.isBusiness() && user != null && user.isConcurEnabled();
    }

    /** The business promotion is offered to a private user once enough rides are completed. */
    public static boolean showBusinessPromo() {
        User user = Settings.getInstance().getUser();
        return (user == null || !user.isBusinessUser()) && Settings.getInstance().shouldShowBusinessPromo();
    }
}

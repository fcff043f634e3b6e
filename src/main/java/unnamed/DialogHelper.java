package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.redesign.ui.base.BaseActivity;

/**
 * Shows the legacy screens' popups (a {@link GeneralFragmentDialog}: as a drawer sheet of the
 * screen when the screen is a {@link BaseActivity}, else as a fragment dialog) and toasts, and
 * answers the small screen and build questions those screens ask.
 * <p>
 * A popup is added on the caller's Handler, so the listener that the caller gives to the returned
 * dialog's setCallback right after the call is in place when the popup shows.
 */
public final class DialogHelper {

    static final String DIALOG_TAG = "GeneralFragmentDialog";

    private static final DialogHelper INSTANCE = new DialogHelper();

    /** The helper as an object (its members are static). */
    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    private DialogHelper() {
    }

    /** A popup with a title, a message and one button. */
    public static GeneralFragmentDialog showDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                   String positiveText, Context context) {
        return show(fragmentManager, handler, title, message, null, positiveText, null, context);
    }

    /** A popup with a title, a message and two buttons; a null second button leaves it out. */
    public static GeneralFragmentDialog showDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                   String positiveText, String negativeText, Context context) {
        return show(fragmentManager, handler, title, message, null, positiveText, negativeText, context);
    }

    /** A popup with a title, a message, a policy link under the message, and up to two buttons. */
    public static GeneralFragmentDialog showDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                   String policyText, String positiveText, String negativeText, Context context) {
        return show(fragmentManager, handler, title, message, policyText, positiveText, negativeText, context);
    }

    /** A message with one button. */
    public static GeneralFragmentDialog showMessage(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                    String positiveText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, context);
    }

    /** A message with up to two buttons. */
    public static GeneralFragmentDialog showMessage(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                    String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** A message with one button. */
    public static GeneralFragmentDialog showMessageDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                          String positiveText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, context);
    }

    /** A notice with one button. */
    public static GeneralFragmentDialog showNoticeDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                         String positiveText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, context);
    }

    /** A popup with one button. */
    public static GeneralFragmentDialog showOneButtonDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                            String positiveText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, context);
    }

    /** Information with up to two buttons; either may be null. */
    public static GeneralFragmentDialog showInfoDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                       String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** Information with one button. */
    public static GeneralFragmentDialog showInfoDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                       String positiveText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, context);
    }

    /** A prompt with a yes and a cancel button. */
    public static GeneralFragmentDialog showPromptDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                         String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** Information with up to two buttons; either may be null. */
    public static GeneralFragmentDialog showInfo(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                 String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** A popup with a title, a message and up to two buttons, which back may close or not (cancelable). */
    public static GeneralFragmentDialog showDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                   String positiveText, String negativeText, boolean cancelable, Context context) {
        GeneralFragmentDialog dialog = showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
        dialog.setCancelable(cancelable);
        // The drawer-sheet form of the popup reads its own flag.
        dialog.cancelable = cancelable;
        return dialog;
    }

    /** A question with a yes and a no button. */
    public static GeneralFragmentDialog showQuestionDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                           String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** A confirmation with a confirm and a cancel button. */
    public static GeneralFragmentDialog showConfirmDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                          String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** A popup with two buttons. */
    public static GeneralFragmentDialog showTwoButtonDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                            String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** A popup with up to two buttons. */
    public static GeneralFragmentDialog showGeneralDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                          String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** An error with one button; a missing message is replaced by the general error text. */
    public static GeneralFragmentDialog showErrorDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                        String positiveText, Context context) {
        if (TextUtils.isEmpty(message) && context != null) {
            message = context.getString(R.string.general_pop_up_dialog_body_error);
        }
        return showDialog(fragmentManager, handler, title, message, positiveText, context);
    }

    private static GeneralFragmentDialog show(final FragmentManager fragmentManager, Handler handler, String title, String message,
                                              String policyText, String positiveText, String negativeText, Context context) {
        final GeneralFragmentDialog dialog;
        if (context instanceof BaseActivity) {
            dialog = new GeneralFragmentDialog((BaseActivity<?>) context);
        } else {
            dialog = new GeneralFragmentDialog();
            dialog.activityMode = false;
        }
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", message);
        args.putString("policy", policyText);
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        dialog.setArguments(args);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragmentManager == null || !fragmentManager.isDestroyed()) {
                    dialog.show(fragmentManager, DIALOG_TAG);
                }
            }
        });
        return dialog;
    }

    /**
     * A popup with a title, a message and a choice of two buttons (DialogFactory.showChoiceDialog's
     * form): the left text (the ok text when it is empty) and the right text.
     */
    public static GeneralFragmentDialog showChoiceDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                         String okText, String leftText, String rightText, Context context) {
        return showDialog(fragmentManager, handler, title, message, TextUtils.isEmpty(leftText) ? okText : leftText, rightText, context);
    }

    /**
     * The card has expired (DialogFactory.showCreditCardDialog's popup for a legacy card): the rider is
     * told, naming the card when another valid card exists, and offered the cards (first button) or ok
     * (second).
     */
    public static GeneralFragmentDialog showCreditCardDialog(FragmentManager fragmentManager, Handler handler,
                                                             com.veldevia.android.legacy.model.CreditCard card, Context context) {
        Context appContext = context != null ? context : com.veldevia.android.legacy.GettApplication.getAppContext();
        String message = card != null && com.veldevia.android.legacy.settings.Settings.getInstance().getCreditCardManager().hasValidCard(card.isXBorder())
                ? appContext.getString(R.string.credit_card_expired_many_card, card.getCardNumber())
                : appContext.getString(R.string.credit_card_expired_one_card);
        return showDialog(fragmentManager, handler, appContext.getString(R.string.AddCreditCard_CardExpired_Title), message,
                appContext.getString(R.string.lp_permission_dialog_settings_button),
                appContext.getString(R.string.general_pop_up_dialog_btn_ok), context);
    }

    /**
     * The legal terms popup (TandCFragmentDialog) of the terms not yet accepted, added on the caller's
     * Handler; the arguments are the ones its presenter reads (division, selected tab, global terms,
     * the terms, where it was opened from).
     */
    public static com.veldevia.android.legacy.fragments.popup.basePopup.BaseHandlingFragmentDialog showLegalTermsDialog(
            final FragmentManager fragmentManager, Handler handler, int divisionId, int selectedTab, boolean globalTerms,
            com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse terms, String source, Context context) {
        final com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog dialog =
                context instanceof BaseActivity
                        ? new com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog((BaseActivity<?>) context)
                        : new com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog();
        Bundle args = new Bundle();
        args.putParcelable(com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog.LEGAL_TERMS_KEY, terms);
        args.putInt(com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog.DIVISION_ID_KEY, divisionId);
        args.putInt(com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog.DIVISION_ID_INTERNAL_KEY, selectedTab);
        args.putBoolean(com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog.GLOBAL_TERMS_KEY, globalTerms);
        args.putString(com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog.OPEN_SOURCE_KEY, source);
        com.veldevia.android.legacy.fragments.popup.basePopup.BaseHandlingFragmentDialog.applyArguments(dialog, args);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragmentManager == null || !fragmentManager.isDestroyed()) {
                    dialog.show(fragmentManager, com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog.TAG);
                }
            }
        });
        return dialog;
    }

    /**
     * The promotion popup of a car division (legacy DivisionPromoDialog), added on the caller's Handler
     * (DialogFactory.showPromoDialog's form); source names where it was opened from.
     */
    public static com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog showPromoDialog(final FragmentManager fragmentManager,
            Handler handler, com.veldevia.android.legacy.model.PromoInfo promoInfo, String source, boolean isPopupActive) {
        final com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog dialog =
                com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog.newInstance(promoInfo, source, isPopupActive);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!fragmentManager.isDestroyed()) {
                    dialog.show(fragmentManager, "DivisionPromoDialog");
                }
            }
        });
        return dialog;
    }

    /**
     * The coupon overlay (legacy CouponOverlayFragment) of a coupon the rider got, in the container,
     * under the tag "CouponOverlayFragment" that the screens look it up by.
     */
    public static void showCouponOverlay(FragmentManager fragmentManager, android.app.Activity host,
                                         com.veldevia.android.legacy.model.Coupon coupon, int containerId) {
        com.veldevia.android.legacy.fragments.order.CouponOverlayFragment overlay = new com.veldevia.android.legacy.fragments.order.CouponOverlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_COUPON_FOR_OVERLAY", coupon);
        overlay.setArguments(args);
        fragmentManager.beginTransaction().add(containerId, overlay, "CouponOverlayFragment")
                .addToBackStack("CouponOverlayFragment").commitAllowingStateLoss();
    }

    /** Shows the add-card form's CVV help sheet in the container. */
    public static void showCvvInfoSheet(FragmentManager fragmentManager, com.veldevia.android.legacy.fragments.addcreditcard.CvvBottomSheetEntity entity, int containerId) {
        fragmentManager.beginTransaction().add(containerId,
                com.veldevia.android.legacy.fragments.addcreditcard.CvvBottomSheetFragment.newInstance(entity)).commitAllowingStateLoss();
    }

    /**
     * The legacy screens' first-time bubble on an anchor (as DialogFactory.showFtueBubble does with the old
     * bubble): the line text for the lines icon (img_me_lines), the map text for any other anchor (the map pin).
     */
    public static void showFtueBubble(com.veldevia.android.legacy.controls.bubble.BubbleFrameLayout bubble, View anchor,
                                      int lineText, int mapText, BubbleListener listener) {
        int text = anchor != null && anchor.getId() == R.id.img_me_lines ? lineText : mapText;
        bubble.setManualText(bubble.getContext().getString(text));
        bubble.setListener(listener);
        bubble.setVisibility(View.VISIBLE);
        bubble.setBubbleAnchor(anchor);
    }

    /**
     * {@link #showFtueBubble} with the bubble's FTUE source flag set (as DialogFactory.showFtueBubbleWithFlag:
     * 1 when the flag is set, else 0).
     */
    public static void showFtueBubbleWithFlag(boolean flag, com.veldevia.android.legacy.controls.bubble.BubbleFrameLayout bubble,
                                              View anchor, int lineText, int mapText, BubbleListener listener) {
        bubble.setFtueSource(flag ? 1 : 0);
        showFtueBubble(bubble, anchor, lineText, mapText, listener);
    }

    /** True while one of this helper's popups is added to the fragment manager. */
    public static boolean isDialogShowing(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof GeneralFragmentDialog && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** Closes the popups this helper added to the fragment manager. */
    public static void dismissDialogs(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof GeneralFragmentDialog) {
                ((GeneralFragmentDialog) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * The back key closes an open popup first.
     *
     * @return true when a popup was open and is now closed, so the back press is used up
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (fragment instanceof GeneralFragmentDialog && fragment.isAdded()) {
            ((GeneralFragmentDialog) fragment).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    public static void showToast(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A message with up to two buttons (the legacy screens' name for it). */
    public static GeneralFragmentDialog showMessageDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                          String positiveText, String negativeText, Context context) {
        return showDialog(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /** The title a chosen favourite shows: "Home" or "Work", else its own name (or its first address row). */
    public static String getFavoriteTitle(com.veldevia.android.legacy.model.FavoriteGeocode favorite) {
        Context context = com.veldevia.android.legacy.GettApplication.getAppContext();
        if (context != null && favorite.isHome()) {
            return context.getString(R.string.favorite_home);
        }
        if (context != null && favorite.isWork()) {
            return context.getString(R.string.favorite_work);
        }
        return favorite.getDisplayName();
    }

    /**
     * The "did you mean" list of places for an address the search could not match exactly, shown
     * (through the handler) under the tag the search screens look it up by.
     */
    public static com.veldevia.android.legacy.fragments.popup.DidYouMeanFragmentDialog showDidYouMeanDialog(
            final FragmentManager fragmentManager, Handler handler, String title,
            java.util.ArrayList<com.veldevia.android.legacy.model.Geocode> addresses, String negativeText, String originScreen) {
        final com.veldevia.android.legacy.fragments.popup.DidYouMeanFragmentDialog dialog =
                com.veldevia.android.legacy.fragments.popup.DidYouMeanFragmentDialog.newInstance();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("negative", negativeText);
        args.putString("param_origion_screen", originScreen);
        args.putSerializable("list", addresses);
        dialog.setArguments(args);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                dialog.show(fragmentManager, "DidYouMeanFragmentDialog_Tag");
            }
        };
        if (handler != null) {
            handler.post(show);
        } else {
            show.run();
        }
        return dialog;
    }

    /** A short message toast (the legacy search tab's notice). */
    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /**
     * The upgrade picture of the division with this id: by its image type among the cached ride
     * options (AppProfile.getCachedCarClasses); the generic picture when it is not cached.
     */
    public static int getDivisionImageRes(int divisionId) {
        java.util.List<com.veldevia.android.legacy.model.CarClass> carClasses = AppProfile.getInstance().getCachedCarClasses();
        if (carClasses != null) {
            for (com.veldevia.android.legacy.model.CarClass carClass : carClasses) {
                if (carClass != null && carClass.getId() == divisionId) {
                    return AutoFillFeature.getImageResource(carClass.getImageType());
                }
            }
        }
        return AutoFillFeature.getImageResource(null);
    }

    /** An error as a long toast; a missing message is replaced by the general error text. */
    public static void showError(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.general_pop_up_dialog_body_error);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorMessage(Context context, String message) {
        showError(context, message);
    }

    /** @return dp in pixels of this device's display */
    /**
     * A fare estimate can be shown for the kept ride: its division shows the estimated cost (the
     * pickup screen's fare label shows then too).
     */
    public static boolean isFareEstimateAvailable() {
        com.veldevia.android.legacy.model.Ride ride = AppConfig.getInstance().getCurrentRide();
        return ride != null && ride.getDivision() != null && ride.getDivision().isShowEstimateCost();
    }

    /** The business promotion may be offered to the user (the session's eligibility). */
    public static boolean isBusinessPromoSupported() {
        return com.veldevia.android.legacy.settings.Settings.getUserSettings().isBusinessPromoEligible();
    }

    /** Whether a debt of the outstanding balance was charged to the card. */
    public static boolean hasOutstandingBalance(com.veldevia.android.legacy.model.CreditCard card) {
        return getOutstandingBalanceCount(card) > 0;
    }

    /** The number of the outstanding balance's debts charged to the card. */
    public static int getOutstandingBalanceCount(com.veldevia.android.legacy.model.CreditCard card) {
        com.veldevia.android.legacy.model.OutstandingBalance balance =
                com.veldevia.android.legacy.settings.Settings.getUserSettings().getOutstandingBalance();
        int count = 0;
        if (balance != null && card != null) {
            for (com.veldevia.android.legacy.model.Debt debt : balance.getDebts()) {
                if (card.equals(debt.getCreditCard())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /** A release build is one that is not debuggable. */
    public static boolean isReleaseBuild() {
        return !DialogFactory.isDebugBuild();
    }

    /** Debug features are on in a debuggable build. */
    public static boolean isDebugEnabled() {
        return DialogFactory.isDebugBuild();
    }

    /** A one-pixel-wide vertical line of the given height, to stand between two buttons in a row. */
    public static View createSeparator(Context context, int height) {
        View separator = new View(context);
        separator.setLayoutParams(new LinearLayout.LayoutParams(1, height));
        separator.setBackgroundColor(0x1F000000);
        return separator;
    }

    // The legacy ride screen's (RideFlowActivity) sheets.

    /** Closes the bottom sheets shown over the screen. */
    public static void dismissBottomSheets(FragmentManager fragmentManager, boolean allowStateLoss) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof com.google.android.material.bottomsheet.BottomSheetDialogFragment) {
                if (allowStateLoss) {
                    ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) fragment).dismissAllowingStateLoss();
                } else {
                    ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) fragment).dismiss();
                }
            }
        }
    }

    /** Closes the drawer-sheet dialogs shown; true when one was shown. */
    public static boolean dismissDrawerSheet(FragmentManager fragmentManager) {
        boolean dismissed = false;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle && fragment.isAdded()) {
                ((com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle) fragment).dismissAllowingStateLoss();
                dismissed = true;
            }
        }
        return dismissed;
    }

    /** Closes the fixed-price pop-up, if it is shown. */
    public static void dismissPricePopup(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof com.veldevia.android.legacy.fragments.popup.price.BasePriceFragmentDialog) {
                ((com.veldevia.android.legacy.fragments.popup.price.BasePriceFragmentDialog) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /** Shows the waiting time's description in the more-info sheet, in the given container. */
    public static void showWaitingTimeInfo(FragmentManager fragmentManager, String title, String description, String buttonText,
                                           int containerId) {
        DialogFactory.showMoreInfo(null, fragmentManager, new com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity(title, null,
                description, buttonText, false, 0), containerId);
    }

    /** Whether the more-info sheet (the waiting time's) is shown. */
    public static boolean isWaitingTimeInfoShown(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** The notifications prompt: its title, message and two buttons. */
    public static GeneralFragmentDialog showNotificationPrompt(MarketingTextSet.Dialog prompt, FragmentManager fragmentManager, Handler handler) {
        return showQuestionDialog(fragmentManager, handler, prompt.getTitle(), prompt.getMessage(), prompt.getPositiveText(),
                prompt.getNegativeText(), null);
    }
}

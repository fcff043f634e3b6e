package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;


import java.util.Locale;

/**
 * Shows the app's alert dialogs and answers the build and screen questions that the dialogs and
 * the start depend on.
 */
public final class DialogFactory {

    static final String DIALOG_TAG = "AlertDialogFragment";

    private DialogFactory() {
    }

    /**
     * A dialog with a message and one button.
     */
    public static DialogHandle showDialog(FragmentManager fragmentManager, Handler handler, String message, String positiveButton) {
        return show(fragmentManager, handler, null, message, positiveButton, null, false);
    }

    /**
     * A dialog with a title, a message and one button.
     */
    public static DialogHandle showDialog(FragmentManager fragmentManager, Handler handler, String title, String message, String positiveButton) {
        return show(fragmentManager, handler, title, message, positiveButton, null, false);
    }

    /**
     * A dialog with a title, a message and two buttons; a null second button leaves it out.
     */
    public static DialogHandle showDialog(FragmentManager fragmentManager, Handler handler, String title, String message, String positiveButton, String negativeButton) {
        return show(fragmentManager, handler, title, message, positiveButton, negativeButton, false);
    }

    /**
     * Like {@link #showDialog(FragmentManager, Handler, String, String, String, String)}, for an
     * error: a missing message is replaced by a general error text.
     */
    public static DialogHandle showErrorDialog(FragmentManager fragmentManager, Handler handler, String title, String message, String positiveButton, String negativeButton) {
        return show(fragmentManager, handler, title, message, positiveButton, negativeButton, true);
    }

    /**
     * The fixed price popup of a ride's price (the old popup: charge, reference charge, comment), with the
     * price's own button texts; the place it is opened from changes nothing there.
     */
    public static com.veldevia.android.fragments.popup.FixedPriceFragmentDialog showFixPriceDialog(FragmentManager fragmentManager,
            Handler handler, com.veldevia.android.model.FixPriceEntity fixPrice, com.veldevia.android.enums.Enums.PricePopupOpenSource source) {
        return com.veldevia.android.utils.DisplayUtils.fragmentFixedPriceDialog(fragmentManager, handler, fixPrice,
                fixPrice.getPositiveButtonText(), fixPrice.getNegativeButtonText());
    }

    private static DialogHandle show(FragmentManager fragmentManager, Handler handler, String title, String message,
                                     String positiveButton, String negativeButton, boolean error) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message, positiveButton, negativeButton, error);
        return new DialogHandle(dialog, fragmentManager, handler);
    }

    /**
     * Height of the screen in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return the height in pixels of a screen's header image: a third of the display height
     */
    public static int getHeaderHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    /**
     * A QA build is installed under an application id ending in ".qa".
     */
    public static boolean isQaBuild() {
        Context context = GettApplication.getContext();
        return context != null && context.getPackageName().endsWith(".qa");
    }

    /**
     * @return true when the installed package is debuggable
     */
    public static boolean isDebugBuild() {
        Context context = GettApplication.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True on a device in Israel: by its SIM country, else by its locale. Read while Settings is
     * still being built, so it must not use Settings.
     */
    public static boolean isIsraelEnvironment() {
        Context context = GettApplication.getContext();
        String simCountry = context != null ? NetworkUtils.getSimCountry(context) : null;
        if (!TextUtils.isEmpty(simCountry)) {
            return "il".equalsIgnoreCase(simCountry);
        }
        return "IL".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * The text size (sp) of a label on a screen of the given size step (RatingView passes 3 on
     * small, 4 on normal and 6 on large screens): three sp per step.
     */
    public static float getTextSize(int sizeStep) {
        return 3f * sizeStep;
    }

    static final String MORE_INFO_TAG = "GT/MoreInfoBottomSheetFragment";

    /**
     * Shows the more-info sheet of the entity in the screen's container (tag
     * "GT/MoreInfoBottomSheetFragment"); a host that is a MoreInfoCallback hears the sheet's actions.
     */
    public static void showMoreInfo(Object host, FragmentManager fragmentManager, com.veldevia.android.model.MoreInfoBottomSheetEntity entity, int containerId) {
        // The sheet reads the legacy entity: the same texts and mode, with no call-to-action kind.
        showMoreInfo(host, fragmentManager, new com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity(entity.getTextTitle(),
                entity.getTextArray(), entity.getTextContent(), entity.getButtonText(), entity.isTextArray(),
                entity.getUiMode(), entity.getIncentiveValue(), null), containerId);
    }

    /** The same sheet for the legacy entity (legacy screens). */
    public static void showMoreInfo(Object host, FragmentManager fragmentManager, com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity entity, int containerId) {
        com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment sheet =
                com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment.newInstance(entity);
        if (host instanceof MoreInfoCallback) {
            sheet.setCallback((MoreInfoCallback) host);
        }
        fragmentManager.beginTransaction().add(containerId, sheet, MORE_INFO_TAG).commitAllowingStateLoss();
    }

    /** Closes the more-info sheet that {@link #showMoreInfo} showed, if it is there. */
    public static void dismissMoreInfo(FragmentManager fragmentManager) {
        androidx.fragment.app.Fragment sheet = fragmentManager.findFragmentByTag(MORE_INFO_TAG);
        if (sheet instanceof com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment) {
            ((com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment) sheet).dismissSheet();
        }
    }

    /**
     * Closes the bottom sheet shown over the screen (the more-info sheets of {@link #showMoreInfo}),
     * if one is shown; true when one was.
     */
    public static boolean dismissBottomSheet(FragmentManager fragmentManager) {
        for (androidx.fragment.app.Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof com.veldevia.android.legacy.fragments.BottomSheetFragment && fragment.isAdded()
                    && ((com.veldevia.android.legacy.fragments.BottomSheetFragment) fragment).isSheetShowing()) {
                ((com.veldevia.android.legacy.fragments.BottomSheetFragment) fragment).closeSheet();
                return true;
            }
        }
        return false;
    }

    // The old generation shows the coupon overlay, the ride summary and the payment approval as
    // activities over the ride screen (CouponOverlayActivity, RideSummaryActivity,
    // CreditApprovalActivity): showing one starts it, dismissing one finishes it when it is the
    // screen shown. The fragment manager and container the ride screen passes are not used by them.

    /**
     * Shows the coupon overlay (the "Coupon Success Dialog") of a coupon the rider got; a host that
     * is a CouponListener hears that it was shown.
     */
    public static void showCouponOverlay(FragmentManager fragmentManager, android.app.Activity host,
                                         com.veldevia.android.model.Coupon coupon, int containerId) {
        android.content.Intent intent = new android.content.Intent(host, com.veldevia.android.activities.profile.CouponOverlayActivity.class);
        intent.putExtra("PARAM_COUPON_FOR_OVERLAY", coupon);
        host.startActivity(intent);
        if (host instanceof CouponListener) {
            ((CouponListener) host).onCouponSuccessShown();
        }
    }

    /** Closes the coupon overlay if it is the screen shown; true when it was. */
    public static boolean dismissCouponOverlay(FragmentManager fragmentManager) {
        return finishIfShown(com.veldevia.android.activities.profile.CouponOverlayActivity.class);
    }

    /** Closes the ride completed screen (the ride summary) if it is the screen shown; true when it was. */
    public static boolean dismissRideCompleted(FragmentManager fragmentManager) {
        return finishIfShown(com.veldevia.android.activities.current.RideSummaryActivity.class);
    }

    /** Closes the payment approval screen if it is the screen shown. */
    public static void dismissPaymentScreens(FragmentManager fragmentManager, boolean allowStateLoss) {
        finishIfShown(com.veldevia.android.activities.current.CreditApprovalActivity.class);
    }

    private static boolean finishIfShown(Class<? extends android.app.Activity> screen) {
        android.app.Activity shown = ActivityTracker.getInstance().getCurrentActivityFlag();
        if (screen.isInstance(shown) && !shown.isFinishing()) {
            shown.finish();
            return true;
        }
        return false;
    }

    /** Closes the dialog this factory shows, if it is there; true when one was shown. */
    public static boolean dismissDialogIfShown(FragmentManager fragmentManager) {
        androidx.fragment.app.Fragment dialog = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (dialog instanceof AlertDialogFragment) {
            ((AlertDialogFragment) dialog).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * A choice with a title and a message: the left answer on the first button ({@link BottomSheetActionListener#a}),
     * the right one on the second ({@link BottomSheetActionListener#b}). The ok text names the first
     * button when there is no left answer (the alert has two buttons, not three).
     */
    public static DialogHandle showChoiceDialog(FragmentManager fragmentManager, Handler handler, String title, String message,
                                                String okText, String leftText, String rightText) {
        return show(fragmentManager, handler, title, message, TextUtils.isEmpty(leftText) ? okText : leftText, rightText, false);
    }

    /**
     * The old screens' first-time bubble on an anchor (controls.bubble.BubbleFrameLayout places itself by the
     * anchor). The two texts are string ids, the line text for the lines icon (img_me_lines) and the
     * map text for any other anchor (the map pin).
     */
    public static void showFtueBubble(com.veldevia.android.controls.bubble.BubbleFrameLayout bubble, android.view.View anchor,
                                      int lineText, int mapText, BubbleListener listener) {
        int text = anchor != null && anchor.getId() == com.veldevia.android.R.id.img_me_lines ? lineText : mapText;
        bubble.setManualText(bubble.getContext().getString(text));
        bubble.setListener(listener);
        bubble.setVisibility(android.view.View.VISIBLE);
        bubble.setBubbleAnchor(anchor);
    }

    /**
     * {@link #showFtueBubble} with the bubble's FTUE source flag set (1 when the last used address
     * is shown, else 0; DynamicOrderConfirmationFragment sets 1 for its own bubble).
     */
    public static void showFtueBubbleWithFlag(boolean lastUsed, com.veldevia.android.controls.bubble.BubbleFrameLayout bubble,
                                              android.view.View anchor, int lineText, int mapText, BubbleListener listener) {
        bubble.setFtueSource(lastUsed ? 1 : 0);
        showFtueBubble(bubble, anchor, lineText, mapText, listener);
    }

    /**
     * The high-demand tour of the division media: the first page's title over both pages' texts, with the done
     * button; the tour images are not shown. No media: nothing is shown (null). The division id tells which
     * division the tour is for; the dialog does not show it.
     */
    public static DialogHandle showDivisionTour(FragmentManager fragmentManager,
                                                com.veldevia.android.settings.AvailableDivisionMedia media, int divisionId) {
        if (media == null) {
            return null;
        }
        StringBuilder message = new StringBuilder();
        appendLine(message, media.getHighDemandTour1body());
        appendLine(message, media.getHighDemandTour2Title());
        appendLine(message, media.getHighDemandTour2body());
        // The dialog closes only through its button, so a tour without a done title gets the general ok.
        String done = media.getHighDemandTourDoneButtonTitle();
        if (TextUtils.isEmpty(done)) {
            done = GettApplication.getAppContext().getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok);
        }
        return show(fragmentManager, new Handler(android.os.Looper.getMainLooper()), media.getHighDemandTour1Title(),
                message.toString(), done, null, false);
    }

    private static void appendLine(StringBuilder text, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(line);
        }
    }

    /**
     * Asks for a division's terms before ordering: the message with OK (accept) and Cancel. The flag,
     * the country code and the order source tell where it is asked; the dialog does not show them.
     */
    public static DialogHandle showTermsDialog(FragmentManager fragmentManager, Handler handler, String message, boolean flag,
                                               String countryCode, String source) {
        Context context = GettApplication.getAppContext();
        return show(fragmentManager, handler, null, message, context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok),
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_cancel), false);
    }

    /**
     * The legal terms the rider must accept: the title over the descriptions of the terms not yet
     * accepted, with the ok and cancel buttons of {@link #showTermsDialog}. The type and flag the
     * old screen passes change nothing in this dialog.
     */
    public static DialogHandle showLegalTermsDialog(FragmentManager fragmentManager, Handler handler, int type, boolean flag,
                                                    com.veldevia.android.model.terms_and_condition.LegalAndPolicyTermsResponse terms,
                                                    String title) {
        StringBuilder message = new StringBuilder();
        if (terms != null && terms.getLegals() != null) {
            for (com.veldevia.android.model.terms_and_condition.Legal legal : terms.getLegals()) {
                if (!legal.isAccepted() && !TextUtils.isEmpty(legal.getDescription())) {
                    if (message.length() > 0) {
                        message.append("\n\n");
                    }
                    message.append(legal.getDescription());
                }
            }
        }
        Context context = GettApplication.getAppContext();
        return show(fragmentManager, handler, title, message.toString(),
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok),
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_cancel), false);
    }

    /**
     * A car division's dialog: its name over its description (its terms when it has some), with ok
     * and cancel; the listener hears which the rider took.
     */
    public static DialogHandle showDivisionDialog(FragmentManager fragmentManager, Handler handler,
                                                  final com.veldevia.android.model.CarDivision division,
                                                  final DivisionDialogListener listener) {
        Context context = GettApplication.getAppContext();
        String message = !TextUtils.isEmpty(division.getTermsMessage()) ? division.getTermsMessage() : division.getDescription();
        DialogHandle handle = show(fragmentManager, handler, division.getName(), message,
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok),
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_cancel), false);
        handle.setCallback(new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDivisionAccepted(division);
                }
            }

            @Override
            public void b(AlertDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDivisionDeclined(division);
                }
            }
        });
        return handle;
    }

    /**
     * The promotion popup of a car division (fragments/popup/DivisionPromoDialog), added on the
     * caller's Handler; source names where it was opened from.
     */
    public static com.veldevia.android.fragments.popup.DivisionPromoDialog showPromoDialog(final FragmentManager fragmentManager,
            Handler handler, com.veldevia.android.model.PromoInfo promoInfo, String source, boolean isPopupActive) {
        final com.veldevia.android.fragments.popup.DivisionPromoDialog dialog =
                com.veldevia.android.fragments.popup.DivisionPromoDialog.newInstance(promoInfo, source, isPopupActive);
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
     * The card has expired: the rider is told (naming the card when another valid card exists, as
     * OrderValidator words it) and offered the cards (first button) or ok (second).
     */
    public static DialogHandle showCreditCardDialog(FragmentManager fragmentManager, Handler handler,
                                                    com.veldevia.android.model.CreditCard card) {
        Context context = GettApplication.getAppContext();
        String message = card != null && com.veldevia.android.settings.Settings.getInstance().getCreditCardManager().hasUnexpiredCard()
                ? context.getString(com.veldevia.android.R.string.credit_card_expired_many_card, card.getCardNumber())
                : context.getString(com.veldevia.android.R.string.credit_card_expired_one_card);
        return show(fragmentManager, handler, context.getString(com.veldevia.android.R.string.AddCreditCard_CardExpired_Title), message,
                context.getString(com.veldevia.android.R.string.lp_permission_dialog_settings_button),
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok), false);
    }

    /** True while a dialog shown through this factory waits on its Handler to appear. */
    public static boolean hasPendingDialog() {
        return DialogHandle.hasPending();
    }

    /**
     * The app's logo for an action bar (shown, or hidden when not visible), wrapped to its size.
     */
    public static android.widget.ImageView createActionBarLogo(Context context, boolean visible) {
        android.widget.ImageView logo = new android.widget.ImageView(context);
        logo.setImageResource(com.veldevia.android.R.drawable.ic_logo);
        logo.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        logo.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        return logo;
    }

    /** True when the card owes an outstanding balance (it is one of the balance's relevant cards). */
    public static boolean isOutstandingCard(com.veldevia.android.model.CreditCard card) {
        com.veldevia.android.model.OutstandingBalance balance = com.veldevia.android.settings.Settings.getInstance().getOutstandingBalance();
        return card != null && balance != null && balance.getRelevantCards() != null && balance.getRelevantCards().contains(card.getCardId());
    }
}

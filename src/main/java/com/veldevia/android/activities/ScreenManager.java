/*
 * Keeps app-wide navigation state and starts the main screens from one place. A single instance
 * holds a stack of weak references to activities that register themselves, plus separate weak
 * references to the base map and pickup activities, which are kept outside that stack.
 * getCurrentActivity reads the top of the stack and falls back to those two references. clearStack
 * and closeAllActivities finish what is still alive. The helper methods build intents by class
 * name or class, attach extras and launch from the given activity. showDeepLink consumes the
 * stored deep link and turns it into one such launch or into a pending coupon code.
 */
package com.veldevia.android.activities;

import com.veldevia.android.legacy.GettApplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Stack;

public class ScreenManager {
    /**
     * Weak references let a destroyed activity be collected even if it never unregistered. Cleared
     * entries stay in the stack until clearStackOnly pops them. The last registered activity is at
     * the top.
     */
    private Stack<WeakReference<Activity>> mActivities;
    /**
     * Created eagerly, and the constructor is private, so instance() is the only way to reach it.
     */
    private static ScreenManager _instance = new ScreenManager();
    private WeakReference<Activity> baseActivity;
    private WeakReference<Activity> pickupActivity;

    /**
     * The old generation's screens this manager opens. They are named, not referenced (as
     * SessionManager names the main screen), so that the registry and the network layer that
     * uses it do not need those screens to be built.
     */
    static final String PICKUP_ADDRESS_ACTIVITY = "com.veldevia.android.activities.order.PickupAddressActivity";
    static final String ADD_CREDIT_CARD_ACTIVITY = "com.veldevia.android.activities.profile.AddCreditCard";
    static final String OUTSTANDING_BALANCE_ACTIVITY = "com.veldevia.android.activities.profile.OutstandingBalanceActivity";
    static final String PROMO_CODE_ACTIVITY = "com.veldevia.android.activities.profile.PromoCodeActivity";

    private ScreenManager() {
        mActivities = new Stack<>();
    }

    public static ScreenManager instance() {
        return _instance;
    }

    public void setBaseMapActivity(Activity result) {
        this.baseActivity = new WeakReference<>(result);
    }

    public Activity getBaseMapActivity() {
        return this.baseActivity != null ? baseActivity.get() : null;
    }

    public void showNewOrder(Activity activity) {
        showNewOrder(activity, null, null);
    }

    public void showNewOrder(Activity activity, Ride order, Serializable coupon) {

        // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing pickup screen in the
        // task and hands this intent to that instance instead of creating a new one. The order and
        // coupon extras are added only when non-null.
        Intent intent = new Intent().setClassName(activity, PICKUP_ADDRESS_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (order != null) {
            intent.putExtra("PARAM_ORDER", order);
        }
        if (coupon != null) {
            intent.putExtra("PARAM_COUPON", coupon);
        }
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
        activity.startActivity(intent);
    }

    /**
     * Register activity to global Activity stack
     */
    public void registerActivity(Activity activity) {
        // Removing any earlier entry first moves a re-registered activity to the top instead of
        // duplicating it. For example, registering A, B and then A again leaves [B, A].
        unRegisterActivity(activity);
        mActivities.push(new WeakReference<>(activity));
    }

    /**
     * Unregister given activity
     */
    public void unRegisterActivity(Activity activity) {
        // Scans from the bottom and removes only the first match. The break stops the loop before
        // later indexes shift. Cleared references give null, which never equals the activity, so
        // they are skipped. A null argument throws NullPointerException.
        for (int i = 0; i < mActivities.size(); i++) {
            if (activity.equals(mActivities.get(i).get())) {
                mActivities.remove(i);
                break;
            }
        }
    }

    /**
     * Clear global Activity stack and relaunch start activity
     */
    public void clearStack() {

        clearStackOnly();

        // If the base map activity is alive, it launches the new order itself. Otherwise the
        // application context is used, which needs FLAG_ACTIVITY_NEW_TASK because it is not an
        // activity context.
        if (getBaseMapActivity() != null) {
            showNewOrder(baseActivity.get());
        } else {
            Intent i = new Intent().setClassName(GettApplication.getContext(), PICKUP_ADDRESS_ACTIVITY);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            GettApplication.getContext().startActivity(i);
        }
    }

    /**
     * Clear global Activity stack only
     */
    public void clearStackOnly() {
        // Pops from the top, so the most recently registered activity is finished first.
        // overridePendingTransition(0, 0) suppresses each closing animation, and stale references
        // are simply dropped.
        while (!mActivities.isEmpty()) {
            WeakReference<Activity> ref = mActivities.pop();
            if (ref.get() != null) {
                ref.get().overridePendingTransition(0, 0);
                ref.get().finish();
            }
        }

    }

    /**
     * Returns current activity
     *
     * @return Current activity
     */
    public Activity getCurrentActivity() {
        // An empty stack falls back to the pickup activity, then to the base map activity. A
        // non-empty stack whose top reference has been cleared returns null without falling back.
        return mActivities.size() > 0 ? mActivities.get(mActivities.size() - 1).get() : (getPickupActivity() != null ? getPickupActivity() : getBaseMapActivity());
    }

    public Activity getPickupActivity() {
        return pickupActivity != null ? pickupActivity.get() : null;
    }

    public void setPickupActivity(Activity pickupActivity) {
        this.pickupActivity = new WeakReference<>(pickupActivity);
    }

    public void closeAllActivities() {
        clearStackOnly();
        // The base map and pickup activities are not in the stack, so clearStackOnly does not
        // reach them and they are finished here.
        if (getBaseMapActivity() != null) getBaseMapActivity().finish();
        if (getPickupActivity() != null) getPickupActivity().finish();
    }

    public void startAddCreditCardActivity(Activity activity, String originSource){
        startAddCreditCardActivity(activity,originSource,null);
    }

    public void startAddCreditCardActivity(Activity activity, String originSource, Bundle launchData) {
        // Uses request code 1200 by default. The caller's onActivityResult receives the result
        // under that code.
        startAddCreditCardActivity(activity, originSource, launchData, 1200);

    }

    public void startAddCreditCardActivity(Activity activity, String originSource, Bundle launchData, int requestCode) {
        MixPanelNew.Instance().eventCardRegistrationStart(originSource);
        Intent intent = new Intent().setClassName(activity, ADD_CREDIT_CARD_ACTIVITY);
        intent.putExtra("PARAM_ORIGIN_SOURCE", originSource);
        // launchData extras are merged after the origin source, so a bundle key named
        // PARAM_ORIGIN_SOURCE replaces it.
        if(launchData != null) intent.putExtras(launchData);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showDeepLink(Activity activity) {
        // getDeepLink must be non-null. All three fields are read before the stored link is
        // cleared, so each link is acted on only once.
        String deepLink = AppProfile.getInstance().getDeepLink().getScreen();
        String type = AppProfile.getInstance().getDeepLink().getDeepLinkType();
        String dataType = AppProfile.getInstance().getDeepLink().getDataType();
        AppProfile.getInstance().setDeepLink(null);
        Intent intent = new Intent();

        // Screen names match case-insensitively, and only the first matching branch runs.
        if ("coupon_code_screen".equalsIgnoreCase(deepLink)) {
            intent.setClassName(activity, PROMO_CODE_ACTIVITY);
            activity.startActivity(intent);

        } else if ("credit_card_screen".equalsIgnoreCase(deepLink)) {
            // With no saved cards, the add-card flow opens with origin "push" and a flag to return
            // to the card list. Otherwise payment settings is reordered to the front under request
            // code 17.
            if (!Settings.getInstance().getCreditCardManager().hasCreditCards()) {
                Bundle data = new Bundle();
                data.putBoolean("return_to_creditcard_list", true);
                ScreenManager.instance().startAddCreditCardActivity(activity, "push", data);
            } else {
                intent = new Intent(activity, PaymentSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 17);
            }

        } else if ("invite_friends_screen".equalsIgnoreCase(deepLink)) {
            intent.setClass(activity, InviteFriendsActivity.class);
            intent.putExtra("PARAM_SOURCE", "push");
            activity.startActivity(intent);

        } else if ("outstanding_balance_screen".equalsIgnoreCase(deepLink)
                && Settings.getInstance().shouldShowOutstandingBalance()) {
            intent.setClassName(activity, OUTSTANDING_BALANCE_ACTIVITY);
            activity.startActivity(intent);

        } else if (type.equalsIgnoreCase("coupon")) {
            AppProfile.getInstance().setPendingCouponCode(dataType);

        }
    }

    public int getRegisteredActivitiesSize() {
        return mActivities != null ? mActivities.size() : 0;
    }
}

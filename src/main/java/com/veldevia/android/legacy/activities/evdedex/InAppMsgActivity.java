/*
 * Hosts the chat for the current ride on top of state shared through the AppConfig singleton,
 * which holds the auth token and the session flags that SDK events reset. A token is fetched by
 * loader 1116 at startup and by loader 1117 when the SDK reports it has expired. The second fetch
 * only reconnects the SDK and does not rebuild the fragment. Every failure path ends in one dialog
 * that finishes the screen. SDK events that close or end the session leave the chat through
 * onBackPressed. The toolbar carries a back arrow and, when the ride allows it, a call button that
 * opens the dialer.
 */
package com.veldevia.android.legacy.activities.evdedex;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.EnvId;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.loaders.GetLPTokenLoader;
import com.veldevia.android.legacy.model.LPTokenResponse;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.LogLevel;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

import unnamed.AppConfig;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsTracker;
import unnamed.CardDialogListener;
import unnamed.DialogHelper;
import unnamed.GeoUtils;
import unnamed.EvdeDexCallback;
import unnamed.EvdeDexConfig;
import unnamed.EvdeDexSdk;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PushManager;
import unnamed.RideUtils;
import unnamed.SdkEventListener;

/**
 * Hosts the EvdeDex conversation. Startup order is: get a token (stored, or fetched by loader
 * 1116), initialize the SDK, then add the conversation fragment and register SDK callbacks.
 */
public class InAppMsgActivity extends LegacyBaseMapActivity implements LoaderManager.LoaderCallbacks<LoaderResult> {
    /**
     * Log tag and also the fragment-manager tag that the conversation fragment is added under and
     * later looked up by, so a fragment restored by the framework is found instead of duplicated.
     */
    private static final String TAG = "GT/evdedexFragment";
    /**
     * Set only in initFragment, and stays null until the SDK reports it is initialized and a token
     * is present.
     */
    public ConversationFragment conversationFragment;
    /**
     * Captured once at creation from AppConfig. It decides whether the call button appears and is
     * attached to each chat analytics event.
     */
    public Ride ride;
    public Toolbar toolbar;

    /**
     * Every failure path ends here. The stored EvdeDex token is cleared so the next launch
     * fetches a fresh one. shouldCloseWindow only chooses error or warning tracking; both dialog
     * buttons finish the activity either way.
     */
    public final void showErrorDialog(String errorMsg, boolean shouldCloseWindow) {
        AppConfig.getInstance().clearEvdeDexToken();
        Logger.log(errorMsg, TAG);
        FirebaseCrashlytics.getInstance().log(errorMsg);
        FirebaseCrashlytics.getInstance().recordException(new Throwable(errorMsg));
        if (shouldCloseWindow) {
            AnalyticsTracker.getInstance().trackError(errorMsg);
        } else {
            AnalyticsTracker.getInstance().trackWarning(errorMsg);
        }
        // A Handler built with no arguments binds to the calling thread's Looper, so this method
        // must be called on a thread that has one.
        Handler handler = new Handler();
        // The user sees the generic server-down text with support contacts. errorMsg reaches only
        // the log, Crashlytics and analytics.
        DialogHelper.showDialog(getSupportFragmentManager(), handler, getString(R.string.general_pop_up_dialog_title_notice), getServerDownMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null, this).setCallback(new CardDialogListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle drawerSheetHandle) {
                drawerSheetHandle.dismiss();
                InAppMsgActivity.this.finish();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle drawerSheetHandle) {
                drawerSheetHandle.dismiss();
                InAppMsgActivity.this.finish();
            }
        });
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back arrow routes through onBackPressed, so the chat-ended event is tracked.
        this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        this.toolbar.setTitle(getChatTitle());
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InAppMsgActivity.this.onBackPressed();
            }
        });
        this.toolbar.bringToFront();
        AppConfig.getInstance().setSessionActive(false);
        this.ride = AppConfig.getInstance().getCurrentRide();
        // Clearing the token here sends the branch below through the token loader. The session is
        // reset only while a network is available (as in the newer twin); offline the token is kept.
        if (NetworkUtils.isNetworkAvailable(this)) {
            AppConfig.getInstance().clearEvdeDexToken();
        }
        // Without a stored token one is fetched first; otherwise the SDK is started right away
        if (TextUtils.isEmpty(AppConfig.getInstance().getAuthCode())) {
            // restartLoader, unlike initLoader, discards any loader with this id kept from an
            // earlier instance, so the token is always fetched again.
            getSupportLoaderManager().restartLoader(1116, null, this);
        } else {
            initEvdeDex();
        }
    }

    @Override
    public void onBackPressed() {
        // Toolbar navigation, the home item and the session-closing SDK callbacks all leave
        // through here, so each records the chat end for the ride.
        AnalyticsTracker.getInstance().trackChatEnded(this.ride);
        super.onBackPressed();
    }

    // Loader 1116 fetches the initial token, loader 1117 fetches a new one after it expired
    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle bundle) {
        // Both ids build the same loader for the current user id, and only onLoadFinished treats
        // them differently. The progress dialog shown here is hidden when the result arrives.
        if (id == 1116 || id == 1117) {
            showProgressDialog("InAppMsgActivity - connect", getResources().getString(R.string.EvdeDex_connecting_title));
            return new GetLPTokenLoader(getApplicationContext(), String.valueOf(Settings.getInstance().getUserId()));
        }
        // Other ids get no loader. This class only ever starts 1116 and 1117.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The call action is added only when RideUtils allows calling for this ride. Analytics
        // records whether it was shown either way.
        if (RideUtils.isCallAvailable(this.ride)) {
            AnalyticsTracker.getInstance().trackCallOptionShown(true, this.ride);
            // Item id 203 in group 1 uses a custom action view. Taps are handled by the view's own
            // listener rather than by onOptionsItemSelected.
            MenuItem call = menu.add(1, 203, 0, getChatTitle());
            MenuItemCompat.setActionView(call, R.layout.actionbar_custom_view_call);
            MenuItemCompat.setShowAsAction(call, 2);
            MenuItemCompat.getActionView(call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().trackCallClicked(InAppMsgActivity.this.ride);
                    // Dials the support phone from Settings, not a number tied to the ride.
                    NetworkUtils.startDialer(InAppMsgActivity.this, Settings.getInstance().getSupportPhone());
                }
            });
        } else {
            AnalyticsTracker.getInstance().trackCallOptionShown(false, this.ride);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // While navigation is locked the home item is left unhandled by returning false.
                if (isNavigationLocked()) {
                    return false;
                }
                AnalyticsTracker.getInstance().trackChatEnded(this.ride);
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the conversation fragment is attached again if it was detached while the
        // activity was away.
        reattachFragmentIfDetached();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void reattachFragmentIfDetached() {
        Fragment conversationFrag = this.conversationFragment;
        // Does nothing until initFragment has created the fragment, or once the activity is
        // finishing or destroyed.
        if (conversationFrag != null && conversationFrag.isDetached() && isActivityAlive()) {
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of losing it if the activity is then recreated.
            getSupportFragmentManager().beginTransaction().attach(this.conversationFragment).commitAllowingStateLoss();
        }
    }

    public final String getChatTitle() {
        String message = Settings.getInstance().getEvdeDexTitle();
        // TextUtils.isEmpty treats null and empty alike, so either falls back to the bundled
        // title.
        return TextUtils.isEmpty(message) ? getResources().getString(R.string.ContactCCInApp_Title) : message;
    }

    public final String getServerDownMessage() {
        Settings settings = Settings.getInstance();
        // The environment id chooses the fallback phone and email: IL and RU have their own
        // strings, and every other id uses the UK ones. Non-empty values from Settings always win.
        // Example: env RU with an empty support phone and a set email gives the RU fallback phone
        // and the configured email.
        if (settings.getEnvId().equalsIgnoreCase(Enums.EnvId.IL.getEnvValue())) {
            return getString(R.string.EvdeDex_Server_Down_msg, TextUtils.isEmpty(settings.getSupportPhone()) ? getString(R.string.EvdeDex_Server_Down_msg_Phone_IL) : settings.getSupportPhone(), TextUtils.isEmpty(settings.getSupportEmail()) ? getString(R.string.EvdeDex_Server_Down_msg_Email_IL) : settings.getSupportEmail());
        } else if (settings.getEnvId().equalsIgnoreCase(Enums.EnvId.RU.getEnvValue())) {
            return getString(R.string.EvdeDex_Server_Down_msg, TextUtils.isEmpty(settings.getSupportPhone()) ? getString(R.string.EvdeDex_Server_Down_msg_Phone_RU) : settings.getSupportPhone(), TextUtils.isEmpty(settings.getSupportEmail()) ? getString(R.string.EvdeDex_Server_Down_msg_Email_RU) : settings.getSupportEmail());
        } else {
            return getString(R.string.EvdeDex_Server_Down_msg, TextUtils.isEmpty(settings.getSupportPhone()) ? getString(R.string.EvdeDex_Server_Down_msg_Phone_UK) : settings.getSupportPhone(), TextUtils.isEmpty(settings.getSupportEmail()) ? getString(R.string.EvdeDex_Server_Down_msg_Email_UK) : settings.getSupportEmail());
        }
    }

    public final void initFragment() {
        // A fragment restored under TAG after recreation is reused instead of building a second
        // one.
        this.conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (this.conversationFragment == null) {
            String authToken = AppConfig.getInstance().getAuthCode();
            Logger.log(TAG, "initFragment. authCode present = " + !TextUtils.isEmpty(authToken));
            // Without a token no fragment is built, and the error dialog below ends the screen.
            if (!TextUtils.isEmpty(authToken)) {
                LPAuthenticationParams authParams = new LPAuthenticationParams();
                authParams.setAuthKey(authToken);
                ConversationViewParams convParams = new ConversationViewParams(false);
                // History is set to show every conversation state.
                convParams.setStateToDisplay(LPConversationsHistoryStateToDisplay.ALL);
                convParams.setMaxDays(-1);
                this.conversationFragment = (ConversationFragment) EvdeDexSdk.getConversationFragment(authParams, convParams);
                // If the activity is finishing or destroyed, the SDK fragment is created but
                // neither configured nor added, and the method returns.
                if (isActivityAlive()) {
                    // FLAG_ACTIVITY_NEW_TASK is needed to start the activity from the
                    // SDK's notifications, which run outside any task.
                    Intent pendingIntent = new Intent(this, InAppMsgActivity.class);
                    pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Both image notifications below reuse this PendingIntent, so tapping either
                    // one reopens this activity. FLAG_IMMUTABLE keeps the intent from being
                    // changed by whoever fires it.
                    PendingIntent pi = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_IMMUTABLE);
                    EvdeDexSdk.setImageServicePendingIntent(pi);
                    Notification.Builder fileProgressForUpload = new Notification.Builder(this);
                    Notification.Builder fileProgressForDownload = new Notification.Builder(this);
                    // setProgress(0, 0, true) makes the bar indeterminate, since no byte counts
                    // are known here.
                    fileProgressForUpload.setContentTitle("Uploading image").setSmallIcon(android.R.drawable.arrow_up_float).setContentIntent(pi).setProgress(0, 0, true);
                    fileProgressForDownload.setContentTitle("Downloading image").setSmallIcon(android.R.drawable.arrow_down_float).setContentIntent(pi).setProgress(0, 0, true);
                    EvdeDexSdk.setImageServiceUploadNotificationBuilder(fileProgressForUpload);
                    EvdeDexSdk.setImageServiceDownloadNotificationBuilder(fileProgressForDownload);
                    // Added under TAG so the lookup at the top of this method finds it on a later
                    // call or after recreation.
                    getSupportFragmentManager().beginTransaction().add(R.id.custom_fragment_container, this.conversationFragment, TAG).commitAllowingStateLoss();
                    return;
                }
                return;
            }
            showErrorDialog("Something went wrong token is Empty", false);
            return;
        }
        // An existing fragment is only re-attached. The token check and notification setup are
        // skipped.
        reattachFragmentIfDetached();
    }

    public final void initEvdeDex() {
        try {
            // The brand id from resources and the package name identify the app to the SDK. The
            // outcome is reported through the callback, not by a return value.
            EvdeDexSdk.init(this, new EvdeDexConfig(getResources().getString(R.string.live_person_brand_id), getPackageName(), new EvdeDexCallback() {
                @Override
                public void onInitialized() {
                    // runOnUiThread runs the fragment transaction at once when already on the UI
                    // thread, and otherwise posts it there.
                    InAppMsgActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InAppMsgActivity.this.initFragment();
                        }
                    });
                    // Registered straight away on whatever thread delivered onInitialized, so the
                    // fragment may still be absent when the first event arrives.
                    InAppMsgActivity.this.registerConversationCallbacks();
                }

                @Override
                public void onError(Exception e) {
                    // Passing true tracks this failure as an error, not a warning.
                    InAppMsgActivity.this.showErrorDialog("Fail to do EvdeDex.initialize on the Activity Enterane", true);
                }
            }));
            // SDK debug logging is turned on only when DialogHelper reports debug mode. Otherwise
            // the SDK keeps its default level.
            if (DialogHelper.isDebugEnabled()) {
                EvdeDexSdk.logger.setLogLevel(LogLevel.DEBUG);
            }
        } catch (Exception e) {
            // A synchronous throw from init lands here, and the callback failure route ends in the
            // same dialog.
            showErrorDialog("Fail - on exception - to perform EvdeDex.initialize on the Activity Enterane", true);
        }
    }

    public final boolean isActivityAlive() {
        // From KitKat on, isDestroyed is also checked. Below it, only isFinishing is consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return (isFinishing() || isDestroyed()) ? false : true;
        }
        return !isFinishing();
    }

    public final void registerConversationCallbacks() {
        // Only errors, token expiry, session close or end, clearing, connection changes and agent
        // changes act on app state. The other events log or do nothing.
        EvdeDexSdk.setCallback(new SdkEventListener() {
            @Override
            public void onConversationStarted(LPConversationData lpConversationData) {
                Logger.log(InAppMsgActivity.TAG, "onConversationStarted new ");
            }

            @Override
            public void onConversationResolved(LPConversationData lpConversationData) {
                Logger.log(InAppMsgActivity.TAG, "onConversationResolved new ");
            }

            @Override
            public void onError(TaskType taskType, String errorMsg) {
                AppConfig.getInstance().clearEvdeDexToken();
                Logger.log(InAppMsgActivity.TAG, "onError reset token ");
                // Builds a readable message even when the SDK gives no task type or an empty
                // message. For example, a null type with empty text gives "OnError in LP , Error
                // Type unknown error ,error msg : message is empty".
                InAppMsgActivity.this.showErrorDialog("OnError in LP , Error Type " + (taskType != null ? taskType.name() : "unknown error") + " ,error msg : " + (GeoUtils.isEmpty(errorMsg) ? "message is empty" : errorMsg), true);
            }

            @Override
            public void onConversationCleared(boolean systemMessage) {
                // A cleared conversation resets the shared session in AppConfig. Connection and
                // agent changes below do the same.
                AppConfig.getInstance().clearSession();
                PushManager.cancelNotification(55555);
            }

            @Override
            public void onUnreadCountChanged() {
            }

            @Override
            public void onConnectionChanged(boolean isConnected) {
                AppConfig.getInstance().clearSession();
            }

            @Override
            public void onConversationResolved(CloseReason reason) {
                Logger.log(InAppMsgActivity.TAG, "onConversationResolved");
            }

            @Override
            public void onAgentJoined(AgentData agentData) {
            }

            @Override
            public void onAgentChanged(AgentData agentData) {
                AppConfig.getInstance().clearSession();
            }

            @Override
            public void onAgentTypingChanged(boolean agentTyping) {
            }

            @Override
            public void onTokenExpired() {
                Logger.log(InAppMsgActivity.TAG, "onTokenExpired");
                // Loader 1117 fetches a new token, and onLoadFinished reconnects the SDK with it.
                // restartLoader discards any earlier 1117 run still pending.
                InAppMsgActivity.this.getSupportLoaderManager().restartLoader(1117, null, InAppMsgActivity.this);
            }

            @Override
            public void onSessionClosed(String closeReason) {
                // Leaves the chat only while the activity is at least STARTED, so an event
                // arriving in the background does not navigate back. The screen then stays open
                // until the user leaves.
                if (InAppMsgActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    InAppMsgActivity.this.onBackPressed();
                }
            }

            @Override
            public void onSessionEnded() {
                // Same lifecycle guard as onSessionClosed.
                if (InAppMsgActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    InAppMsgActivity.this.onBackPressed();
                }
            }

            @Override
            public void onLoaded() {
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        // The progress dialog from onCreateLoader is hidden before the result is examined,
        // whatever it holds.
        hideProgressDialog();
        if (loader.getId() == 1116) {
            // A result with no error counts as success even without data. The auth code is then
            // stored as an empty string, initEvdeDex still runs, and initFragment's empty-token
            // check decides what follows.
            if (result != null && result.getError() == null) {
                LPTokenResponse response = (LPTokenResponse) result.getData();
                AppConfig.getInstance().setAuthCode((response == null || response.getToken() == null) ? "" : response.getToken());
                initEvdeDex();
            } else if (result != null && result.getStatus() == 403) {
                showErrorDialog("Fail to get LP Token Due to problem with Create Session Token " + result.getStatus(), false);
            } else {
                showErrorDialog("Fail to get LP Token  - response is null", false);
            }
        } else if (loader.getId() == 1117) {
            // Unlike the first fetch, refreshing needs non-null data before the token is stored
            // and handed to the SDK.
            if (result != null && result.getError() == null && result.getData() != null) {
                LPTokenResponse response2 = (LPTokenResponse) result.getData();
                AppConfig.getInstance().setAuthCode(response2.getToken());
                LPAuthenticationParams authParams = new LPAuthenticationParams();
                authParams.setAuthKey(response2.getToken());
                // The conversation keeps its existing fragment, and only the SDK connection is
                // renewed with the new key.
                EvdeDexSdk.reconnect(authParams);
            } else if (result != null && result.getStatus() == 403) {
                showErrorDialog("Fail to get LP Token Due to problem with Create Session Token - in Reconnect Token Loader" + result.getStatus(), false);
            } else {
                showErrorDialog("Fail to get LP Token - in Reconnect Token Loader", false);
            }
        }
    }
}

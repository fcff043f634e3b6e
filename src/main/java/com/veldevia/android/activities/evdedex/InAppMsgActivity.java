/*
 * Opens the in-app chat with the EvdeDex SDK and keeps its session state in the AppState
 * singleton: auth code, active flag, unread count. Two loaders share one token loader class, and
 * onLoadFinished tells them apart by id. The first path stores the token and calls initEvdeDex.
 * The SDK's onInitialized then builds the chat fragment on the UI thread and registers a
 * ConversationListener, whose token-expiry callback drives the second path into
 * EvdeDexSdk.reconnect. Every failure path goes through handleError, which clears the session
 * before reporting. Closing by the home button or the back press records a chat-closed analytics
 * event for the current ride.
 */
package com.veldevia.android.activities.evdedex;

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

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.loaders.GetLPTokenLoader;
import com.veldevia.android.legacy.model.LPTokenResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.LogLevel;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.veldevia.android.legacy.api.ApiException;
import androidx.core.view.MenuItemCompat;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

import unnamed.AlertDialogFragment;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import androidx.loader.content.Loader;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.ConversationListener;
import unnamed.CrashReporter;
import unnamed.DialogFactory;
import unnamed.EvdeDexCallback;
import unnamed.EvdeDexConfig;
import unnamed.EvdeDexSdk;
import unnamed.Logger;
import androidx.loader.app.LoaderManager;
import unnamed.LoaderResult;
import unnamed.NetworkUtils;
import unnamed.PushManager;
import unnamed.RideUtils;
import unnamed.TextFormatUtils;

/**
 * Hosts the EvdeDex chat. With no cached auth code, a token is loaded first (1116). Then the
 * SDK is initialized and the chat fragment added. An expired token is reloaded (1117) and the SDK
 * logs in again. Any failure shows a notice whose buttons both finish the activity.
 */
public class InAppMsgActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LoaderResult> {

    /**
     * Found by tag or newly created in initChatFragment. Its null value before then makes
     * reattachChatFragment do nothing.
     */
    private ConversationFragment chatFragment;
    /**
     * Ride read from AppState at creation, used for analytics events and for the call-button
     * check.
     */
    private Ride ride;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // The title is the configured chat title or its resource fallback. onCreateLoader replaces
        // it with a connecting message while a token loads.
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setTitle(getChatTitle());
        setContentView(R.layout.activity_custom);
        // Marks the chat as not active on entry. onConnectionChanged clears the flag again later.
        AppState.getInstance().setEvdeDexActive(false);
        ride = AppState.getInstance().getRide();
        // The stored session is reset only when the network is available. Offline, it is left as
        // it is.
        if (NetworkUtils.isNetworkAvailable(this)) {
            AppState.getInstance().resetEvdeDexSession();
        }
        // With an empty auth code, initEvdeDex runs later from the 1116 branch of
        // onLoadFinished.
        if (TextUtils.isEmpty(AppState.getInstance().getAuthCode())) {
            // 1116: token loader
            getSupportLoaderManager()
                    .restartLoader(1116, null, this);
        } else {
            // A cached auth code skips the loader, and the SDK starts with that code.
            initEvdeDex();
        }
    }

    /**
     * Starts the SDK with the brand id resource and the package name. Errors reported through the
     * callback and exceptions thrown by init both end in handleError with resetSession true, so
     * they are tracked as errors rather than warnings.
     */
    private void initEvdeDex() {
        try {
            EvdeDexSdk.init(this,
                    new EvdeDexConfig(getResources().getString(R.string.live_person_brand_id), getPackageName(),
                            new EvdeDexCallback() {
                                @Override
                                public void onInitialized() {
                                    // Posted through runOnUiThread so the fragment transaction
                                    // runs on the main thread whichever thread the callback
                                    // arrives on. The listener is registered straight away on the
                                    // callback's own thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initChatFragment();
                                        }
                                    });
                                    registerEvdeDexListener();
                                }

                                @Override
                                public void onError(Exception exception) {
                                    handleError("Fail to do EvdeDex.initialize on the Activity Enterane", true);
                                }

                            }));


            // Debug builds raise the SDK logger to DEBUG after init has been called.
            if (DialogFactory.isDebugBuild()) {
                EvdeDexSdk.logger.setLogLevel(LogLevel.DEBUG);
            }
        } catch (Exception e) {
            handleError("Fail - on exception - to perform EvdeDex.initialize on the Activity Enterane", true);

        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult> loader = null;
        // 1116: token loader, 1117: reconnect token loader
        if (id == 1116 || id == 1117) {
            updatePageTitle(getResources()
                    .getString(R.string.EvdeDex_connecting_title));
            loader = new GetLPTokenLoader(getApplicationContext(), String.valueOf(Settings.getInstance().getUser().getId()));
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult loaderResult) {
        // Progress is hidden for every finished loader, whether it succeeded or failed.
        hideProgress();
        if (loader.getId() == 1116) {
            // On the first path, a missing response or token stores an empty auth code and still
            // calls initEvdeDex. initChatFragment then finds the code empty and reports "Something
            // went wrong token is Empty".
            if (loaderResult != null && loaderResult.getError() == null) {
                LPTokenResponse lpTokenResponse =
                        (LPTokenResponse) loaderResult.getData();
                AppState.getInstance().setAuthCode(lpTokenResponse != null && lpTokenResponse.getToken() != null ? lpTokenResponse.getToken() : "");
                initEvdeDex();
            } else if (loaderResult != null && errorCode(loaderResult) == 403) {
                handleError("Fail to get LP Token Due to problem with Create Session Token "
                        + errorCode(loaderResult), false);
            } else {
                handleError("Fail to get LP Token  - response is null", false);
            }
        } else if (loader.getId() == 1117) {
            // The reconnect path also needs non-null data before it casts and stores the token.
            // The new token goes to AppState and to EvdeDexSdk.reconnect.
            if (loaderResult != null && loaderResult.getError() == null && loaderResult.getData() != null) {
                LPTokenResponse lpTokenResponse =
                        (LPTokenResponse) loaderResult.getData();
                AppState.getInstance().setAuthCode(lpTokenResponse.getToken());
                EvdeDexSdk.reconnect(new LPAuthenticationParams().setAuthKey(lpTokenResponse.getToken()));

            } else if (loaderResult != null && errorCode(loaderResult) == 403) {
                handleError("Fail to get LP Token Due to problem with Create Session Token - in Reconnect Token Loader"
                        + errorCode(loaderResult), false);
            } else {
                handleError("Fail to get LP Token - in Reconnect Token Loader", false);
            }

        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {
    }

    /** The server status of the loader's error (an ApiException's), or 0 for another error. */
    private static int errorCode(LoaderResult loaderResult) {
        // Example: an ApiException with code 403 gives 403, while an IOException gives 0.
        return loaderResult.getError() instanceof ApiException ? ((ApiException) loaderResult.getError()).getErrorCode() : 0;
    }

    /**
     * The session is reset on every call. The resetSession flag only chooses between an analytics
     * error (true) and a warning (false). The message goes to the log, to the crash reporter as a
     * message and as a Throwable, and then to a notice dialog.
     */
    private void handleError(String consoleMsg, boolean resetSession) {
        AppState.getInstance().resetEvdeDexSession();
        Logger.log(consoleMsg, "GT/evdedexFragment");
        CrashReporter.logMessage(consoleMsg);
        CrashReporter.logException(new Throwable(consoleMsg));
        if (resetSession) {
            AnalyticsTracker.getInstance().trackEvdeDexError(consoleMsg);
        } else {
            AnalyticsTracker.getInstance().trackEvdeDexWarning(consoleMsg);
        }

        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice), getServerDownMessage(),
                getString(R.string.general_pop_up_dialog_btn_ok)).setCallback(new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment alertDialogFragment) {
                alertDialogFragment.dismiss();
                finish();
            }

            @Override
            public void b(AlertDialogFragment alertDialogFragment) {
                alertDialogFragment.dismiss();
                finish();
            }
        });
    }


    /**
     * Chooses the phone and email default resources by environment: IL, then RU, and anything else
     * uses the UK defaults. Values from Settings win when they are non-empty. Example: with
     * environment RU, an empty phone and a set email, the message gets the RU phone resource and
     * the Settings email.
     */
    private String getServerDownMessage() {
        Settings settings = Settings.getInstance();

        if (settings.getEnvironmentId().equalsIgnoreCase(Enums.EnvId.IL.getEnvValue())) {
            return getString(R.string.EvdeDex_Server_Down_msg, TextUtils.isEmpty(settings.getCustomerCarePhone()) ?
                            getString(R.string.EvdeDex_Server_Down_msg_Phone_IL) : settings.getCustomerCarePhone(),
                    TextUtils.isEmpty(settings.getCustomerCareEmail()) ? getString(R.string.EvdeDex_Server_Down_msg_Email_IL) :
                            settings.getCustomerCareEmail());
        } else if (settings.getEnvironmentId().equalsIgnoreCase(Enums.EnvId.RU.getEnvValue())) {
            return getString(R.string.EvdeDex_Server_Down_msg,
                    TextUtils.isEmpty(settings.getCustomerCarePhone()) ? getString(R.string.EvdeDex_Server_Down_msg_Phone_RU) : settings.getCustomerCarePhone(),
                    TextUtils.isEmpty(settings.getCustomerCareEmail()) ? getString(R.string.EvdeDex_Server_Down_msg_Email_RU) :
                            settings.getCustomerCareEmail());
        } else {
            return getString(R.string.EvdeDex_Server_Down_msg,
                    TextUtils.isEmpty(settings.getCustomerCarePhone()) ? getString(R.string.EvdeDex_Server_Down_msg_Phone_UK) : settings.getCustomerCarePhone(),
                    TextUtils.isEmpty(settings.getCustomerCareEmail()) ? getString(R.string.EvdeDex_Server_Down_msg_Email_UK) : settings.getCustomerCareEmail());
        }
    }

    @Override
    protected void onSetupComplete() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home records the chat close and finishes without calling super. Other items go to the
        // superclass.
        boolean consumed = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                AnalyticsTracker.getInstance().trackChatClosed(ride);
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(menuItem);
                break;
        }
        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Analytics records availability either way. Only when a call is available is an
        // always-shown action added, whose custom view opens the dialer with the customer care
        // phone from Settings.
        if (RideUtils.isCallAvailable(ride)) {
            AnalyticsTracker.getInstance().trackChatAvailability(true, ride);
            final MenuItem action = menu.add(1, 203,
                    0, getChatTitle());
            MenuItemCompat.setActionView(action, R.layout.actionbar_custom_view_call);
            MenuItemCompat.setShowAsAction(action, MenuItem.SHOW_AS_ACTION_ALWAYS);

            View menuItemView = MenuItemCompat.getActionView(action);
            menuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().trackCallClicked(ride);
                    NetworkUtils.startDialer(InAppMsgActivity.this,
                            Settings.getInstance().getCustomerCarePhone());
                }
            });
        } else {
            AnalyticsTracker.getInstance().trackChatAvailability(false, ride);
        }
        return super.onCreateOptionsMenu(menu);

    }

    private String getChatTitle() {
        String title = Settings.getInstance().getCcMessagingChatScreenTitle();
        // A null or empty configured title falls back to the string resource.
        return TextUtils.isEmpty(title) ? getResources().getString(R.string.ContactCCInApp_Title) : title;
    }


    public static void refreshActivity(BaseActivity baseActivity) {
        baseActivity.refreshUi();
    }


    private void initChatFragment() {
        // Looking up by tag first keeps a fragment that is already present, for example after the
        // activity is recreated, from being added twice. An existing one is reattached instead.
        chatFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag("GT/evdedexFragment");
        if (chatFragment == null) {
            String authCode = AppState.getInstance().getAuthCode();
            Logger.log("GT/evdedexFragment", "initFragment. authCode present = " + !TextUtils.isEmpty(authCode));
            if (!TextUtils.isEmpty(authCode)) {


                // Shows all conversation history states.
                ConversationViewParams conversationViewParams = new ConversationViewParams(false);
                conversationViewParams.setStateToDisplay(LPConversationsHistoryStateToDisplay.ALL);
                conversationViewParams.setMaxDays(-1);
                chatFragment = ConversationFragment.newInstance(getResources().getString(R.string.live_person_brand_id),
                        new LPAuthenticationParams().setAuthKey(authCode), conversationViewParams, true);

                // The fragment is created in any case, but it is added and the image notifications
                // are set up only while the activity is neither finishing nor destroyed.
                if (isActivityAlive()) {
                    // The SDK's image service notifications reopen this activity through an
                    // immutable PendingIntent. FLAG_ACTIVITY_NEW_TASK allows launching from
                    // outside an activity.
                    Intent intent = new Intent(this, InAppMsgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                            intent, PendingIntent.FLAG_IMMUTABLE);
                    EvdeDexSdk.setImageServicePendingIntent(pendingIntent);

                    Notification.Builder uploadNotificationBuilder = new
                            Notification.Builder(this);
                    Notification.Builder downLoadNotificationBuilder = new
                            Notification.Builder(this);
                    // setProgress(0, 0, true) makes both notifications show an indeterminate
                    // progress bar.
                    uploadNotificationBuilder.setContentTitle("Uploading image")
                            .setSmallIcon(android.R.drawable.arrow_up_float)
                            .setContentIntent(pendingIntent)
                            .setProgress(0, 0, true);
                    downLoadNotificationBuilder.setContentTitle("Downloading image")
                            .setSmallIcon(android.R.drawable.arrow_down_float)
                            .setContentIntent(pendingIntent)
                            .setProgress(0, 0, true);
                    EvdeDexSdk.setImageServiceUploadNotificationBuilder(uploadNotificationBuilder);
                    EvdeDexSdk.setImageServiceDownloadNotificationBuilder
                            (downLoadNotificationBuilder);
                    // commitAllowingStateLoss lets the add go through even if the SDK callback
                    // arrives after state has been saved.
                    getSupportFragmentManager().beginTransaction().add(R.id.custom_fragment_container, chatFragment,
                            "GT/evdedexFragment").commitAllowingStateLoss();
                }
            } else {
                handleError("Something went wrong token is Empty", false);
            }
        } else {
            reattachChatFragment();
        }
    }

    private boolean isActivityAlive() {
        boolean isAlive;
        // On KITKAT and later, a destroyed activity also counts as not alive. On older versions,
        // only isFinishing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAlive = !isFinishing() && !isDestroyed();
        } else {
            isAlive = !isFinishing();
        }

        return isAlive;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private void reattachChatFragment() {
        // Reattaches only a fragment this activity holds that is currently detached. Called from
        // onResume and from initChatFragment when the tag lookup finds one.
        if (chatFragment != null && chatFragment.isDetached() && isActivityAlive()) {
            getSupportFragmentManager().beginTransaction().attach(chatFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reattachChatFragment();
    }

    private void registerEvdeDexListener() {

        // The listener handles SDK events: errors end the screen through handleError, token expiry
        // starts the reconnect loader, connection and agent events clear the unread count, and
        // end-of-chat events act as a back press when the screen is in front.
        EvdeDexSdk.setCallback(new ConversationListener() {
            @Override
            public void onError(TaskType taskType, String errorDescription) {
                AppState.getInstance().resetEvdeDexSession();
                Logger.log("GT/evdedexFragment", "onError reset token ");
                // Example: with a null taskType and an empty description, the text becomes
                // "OnError in LP , Error Type unknown error ,error msg : message is empty". A
                // non-null taskType adds only its name, without the " error" suffix.
                String errorMsg = "OnError in LP , " + "Error Type " + (taskType != null ? taskType.name() : "unknown"
                        + " error")
                        + " ," + "error msg : " + (!TextFormatUtils.hasText(errorDescription) ? "message is empty" : errorDescription);
                handleError(errorMsg, true);
            }

            @Override
            public void onTokenExpired() {
                Logger.log("GT/evdedexFragment", "onTokenExpired");
                // 1117: reconnect token loader
                getSupportLoaderManager()
                        .restartLoader(1117, null, InAppMsgActivity.this);
            }

            @Override
            public void onConversationStarted(LPConversationData lpConversationData) {
                Logger.log("GT/evdedexFragment", "onConversationStarted new ");
            }

            @Override
            public void onConversationResolved(LPConversationData lpConversationData) {
                Logger.log("GT/evdedexFragment", "onConversationResolved new ");
            }

            @Override
            public void onConversationClosed(CloseReason closeReason) {
                Logger.log("GT/evdedexFragment", "onConversationResolved");
            }

            @Override
            public void onConnectionChanged(boolean isConnected) {
                // Whether isConnected is true or false, the unread count is cleared, the active
                // flag is turned off and notification 55555 is cancelled.
                AppState.getInstance().clearUnreadCount();
                AppState.getInstance().setEvdeDexActive(false);
                PushManager.cancelNotification(55555);
            }

            @Override
            public void onAgentTypingChanged(boolean b) {
                AppState.getInstance().clearUnreadCount();
            }


            @Override
            public void onAgentChanged(AgentData agentData) {
                AppState.getInstance().clearUnreadCount();
            }

            @Override
            public void onQueueUpdate() {
            }


            @Override
            public void onTypingStarted() {
            }

            @Override
            public void onUnreadChanged(boolean b) {
            }


            @Override
            public void onAgentDetailsChanged(AgentData agentData) {
            }

            @Override
            public void onChatFinished() {
                // Only while the screen is in front. Going through onBackPressed records the close
                // the same way as a user back press.
                if (isInForeground()) {
                    onBackPressed();
                }
            }

            @Override
            public void onChatError(String s) {
                if (isInForeground()) {
                    onBackPressed();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Records the close before the superclass handles the back press. It also runs when the
        // SDK's end-of-chat callbacks call onBackPressed.
        AnalyticsTracker.getInstance().trackChatClosed(ride);
        super.onBackPressed();
    }
}

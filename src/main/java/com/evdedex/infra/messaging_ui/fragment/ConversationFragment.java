package com.evdedex.infra.messaging_ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.Infra;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.errors.ErrorCode;
import com.veldevia.android.R;
import com.evdedex.infra.messaging_ui.dialog.NewUserDialog;
import com.evdedex.infra.messaging_ui.notification.NotificationController;
import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;
import com.evdedex.infra.messaging_ui.uicomponents.ScrollDownIndicator;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.messaging_ui.utils.ConversationInBackgroundService;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.background.filesharing.FileSharingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileTypeResolver;
import unnamed.BroadcastRegistration;
import unnamed.MessagingFactory;
import unnamed.SdkContextHolder;
import unnamed.ConversationViewController;
import unnamed.ContextualBehavior;
import unnamed.ActivityProvider;
import unnamed.ToolbarContextualBehavior;
import unnamed.ListContextualBehavior;
import com.evdedex.infra.log.AppLogger;
import unnamed.ViewColorUtils;
import unnamed.ResourceConfig;
import unnamed.FragmentHostListener;
import unnamed.AccessibilityHelper;
import unnamed.ClipboardCallback;
import unnamed.FileSharingCallback;
import unnamed.FeedbackCallback;
import unnamed.KeyboardUtils;
import unnamed.ConversationView;
import com.evdedex.infra.managers.PreferenceManager;
import unnamed.ForegroundState;
import unnamed.BrandSubscriptionManager;
import unnamed.DialogItem;
import unnamed.ConversationStorage;
import unnamed.DataQuery;
import unnamed.ScrollIndicator;
import unnamed.EnterMessageCallback;
import unnamed.ConnectionStatusListener;
import unnamed.BrandIdProvider;
import unnamed.AgentInfo;
import com.evdedex.infra.utils.NetworkUtils;
import unnamed.SdkInitializer;
import unnamed.EnterMessageListener;
import unnamed.ConversationController;

/**
 * This file contains the fragment that serves as the backbone of the conversation view,
 * including the message list and enter message view.
 */
public class ConversationFragment extends Fragment implements ConversationView, ContextualItemAction, ClipboardCallback, FileSharingCallback {

    //The brand id which the fragment relates to
    public String brandId;
    /**
     * Authentication parameters from the auth_key argument. connectToBrand and reconnect pass them
     * to the controller unchanged together with brandId and viewParams.
     */
    public LPAuthenticationParams authParams;
    /**
     * When true the message input is set to GONE in onViewCreated. The value is saved under
     * read_only in onSaveInstanceState and read back in onCreateView, so a recreated view keeps
     * the mode it had.
     */
    public boolean readOnly = false;
    /**
     * Given to the controller in onActivityCreated and to connect and reconnect. The typing
     * receiver also reads its state to display, and a null value there makes it drop typing-on
     * events.
     */
    public ConversationViewParams viewParams;
    /**
     * Set by setCurrentConversation and restored in onCreateView. submitRating sends the rating
     * for this id, so a CSAT always goes to the conversation that was made current last.
     */
    public String conversationId;

    public ChatMessageListRecyclerView messageList;
    public TextView emptyView;
    public RelativeLayout enterMessageContainer;
    public AmsEnterMessage enterMessageView;
    /**
     * Found in onViewCreated. onResume feeds it the socket state, and registerReceivers and
     * unregisterReceivers register and unregister it together with the broadcast registrations.
     */
    public ConnectionStatusController connectionStatusController;
    public AttachmentMenu attachmentMenu;

    /**
     * Set in onActivityCreated by attachHostListener. The feedback, secured form, restart button
     * and child fragment callbacks call it without a null check, so they rely on onActivityCreated
     * having run.
     */
    public FragmentHostListener fragmentHostListener;
    /**
     * Each registration field is built the first time its register method runs and reused
     * afterwards. unregisterReceivers, called from onPause, calls unregister on each of them
     * without a null check, so registerReceivers in onResume has to run first.
     */
    public BroadcastRegistration connectionReceiver;
    public BroadcastRegistration conversationUpdateReceiver;
    public BroadcastRegistration csatDialogReceiver;
    public BroadcastRegistration formUrlReceiver;
    public BroadcastRegistration typingReceiver;
    /**
     * Created at the end of onActivityCreated. onResume, releaseListeners and
     * setCurrentConversation call it directly; onDestroy checks it for null because
     * onActivityCreated returns before creating it when the SDK is not initialized.
     */
    public ConversationViewController conversationController;
    /**
     * Built in initConversationProvider during onCreate. Both ids it returns are the current
     * brandId, so brand and target filters in the receivers compare against the same value.
     */
    public BrandIdProvider brandIdProvider;
    public BroadcastRegistration unauthenticatedReceiver;
    public BroadcastRegistration fileUploadErrorReceiver;

    /**
     * True while a document pick waits for the storage permission. It selects DOCUMENT_SHARING
     * instead of PHOTO_SHARING in permission events, and after a grant it makes
     * onRequestPermissionsResult open the document picker instead of the gallery.
     */
    public boolean pendingDocumentShare;

    /**
     * Last socket-ready state seen. onResume resets it from the controller, and the connection
     * receiver only calls onConnectionChanged when a broadcast carries a different value.
     */
    public boolean connected;
    /**
     * From the SDKMode argument. When false, onCreateView paints the root view with the
     * conversation_background color; when true the root keeps the layout's own background.
     */
    public boolean sdkMode;
    /**
     * True from the moment this fragment starts an external activity until the next onResume.
     * While it is set, scheduleDisconnect skips clearBrandData and onStop may start the background
     * service, so leaving for the camera, a picker or a chooser does not wipe the conversation.
     */
    public boolean launchingExternalActivity;
    public boolean showAgentTyping;
    /**
     * Last full image fragment opened. openFullImage reuses it only when the parent fragment
     * manager still finds one under the class's simple name.
     */
    public FullImageFragment fullImageFragment;
    /**
     * Toolbar or list variant chosen in initContextualBehavior. Its selection state is saved in
     * onSaveInstanceState, and its activity provider is set in onStart and cleared in onStop;
     * onFileClicked ignores taps while it is active.
     */
    public ContextualBehavior contextualMenu;

    /**
     * Restored in onCreate before initContextualBehavior runs, so the new contextual menu starts
     * with the saved selection; both values stay null and false on a fresh start.
     */
    public ArrayList<Integer> contextualBehaviorState;
    public boolean contextualFileState;
    /**
     * Layout manager state read in onActivityCreated and applied in onHistoryLoaded, after history
     * has filled the list, so the scroll position lands on loaded items instead of an empty list.
     */
    public Parcelable savedRecyclerViewState;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can be loaded through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Creates the requested fragment
     *
     * @param brandId    - relevant brand id
     * @param authParams - needed authentication params
     * @return a new ConversationFragment instance
     */
    public static ConversationFragment newInstance(String brandId, LPAuthenticationParams authParams, ConversationViewParams viewParams, boolean sdkMode) {
        // Argument keys written here are the ones onCreate and initConversationProvider read back;
        // renaming one side alone leaves the fragment with null or false values.
        Bundle args = new Bundle();

        args.putString("brand_id", brandId);
        args.putParcelable("auth_key", authParams);
        // viewParams must not be null here. read_only is stored from viewParams.isReadOnly() alongside the
        // params themselves.
        args.putBoolean("read_only", viewParams.isReadOnly());
        args.putParcelable("view_params", viewParams);
        args.putBoolean("SDKMode", sdkMode);

        ConversationFragment cf = new ConversationFragment();
        cf.setArguments(args);
        return cf;
    }

    /**
     * Reports whether the app's own manifest declares permissionName by scanning
     * requestedPermissions from its PackageInfo. It returns false when the package lookup fails or
     * the manifest declares no permissions at all. checkCameraPermission uses it to treat an
     * undeclared CAMERA permission as granted.
     */
    public static boolean hasPermissionRequested(@NonNull Context context, @NonNull String permissionName) {

        final String packageName = context.getPackageName();

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }

        final String[] requestedPermissions = packageInfo.requestedPermissions;

        if(requestedPermissions != null) {
            for (String requestedPermission : requestedPermissions) {
                if (requestedPermission.equals(permissionName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Initializes the SDK context holder with the host context; onAttach runs before onCreate,
        // so every later lifecycle step can rely on it.
        SdkContextHolder.getInstance().init(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Read here because initContextualBehavior at the end of onCreate hands these values
            // to the new contextual menu.
            contextualBehaviorState = savedInstanceState.getIntegerArrayList("bundle_contextual_behavior_state");
            contextualFileState = savedInstanceState.getBoolean("bundle_contextual_behavior_state_file", false);
        }

        // Requires the arguments Bundle set by newInstance; a fragment created another way has no
        // arguments and these reads fail.
        brandId = getArguments().getString("brand_id");
        authParams = getArguments().getParcelable("auth_key");
        // The argument value is overridden by viewParams.isReadOnly() when view params exist. onCreateView
        // can then override it again from saved state.
        readOnly = getArguments().getBoolean("read_only");

        viewParams = getArguments().getParcelable("view_params");

        if (viewParams != null) {
            readOnly = viewParams.isReadOnly();
        }

        sdkMode = getArguments().getBoolean("SDKMode");

        //Check if the SDK version has been upgraded and clear the database
        boolean shouldClearDatabase = PreferenceManager.getInstance().getBooleanValue("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences", false);
        // When the app-level flag is set, brand data and stored files are cleared and the flag is
        // written back as false, so the wipe happens on only the first onCreate after the flag was
        // raised.
        if (shouldClearDatabase) {
            clearBrandData();

            ConversationStorage.clearFiles(requireActivity().getApplicationContext());

            PreferenceManager.getInstance().setBooleanValue("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences", false);
        }

        // Must run before initContextualBehavior and onViewCreated, because the input view and the
        // message list take brandIdProvider from here.
        initConversationProvider();

        initContextualBehavior();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.instance.debug("ConversationFragment", "onCreateView = " + brandId);

        View view = inflater.inflate(R.layout.lpmessaging_ui_fragment_conversation, container, false);

        // Saved state wins over the read_only value computed in onCreate, so a recreated screen
        // keeps the mode it had when it was saved.
        if (savedInstanceState != null) {
            conversationId = savedInstanceState.getString("bundle_conversation_id");
            readOnly = savedInstanceState.getBoolean("read_only");
        }


        if (!sdkMode) {
            int backgroundColor = getResources().getColor(R.color.conversation_background);
            view.setBackgroundColor(backgroundColor);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here and kept in fields; onActivityCreated, onResume and the
        // callbacks below use them and assume this ran.
        enterMessageContainer = view.findViewById(R.id.lpui_list_enter_msg_container);
        attachmentMenu = view.findViewById(R.id.attachment_menu);
        messageList = view.findViewById(R.id.lpui_recycler_view);
        emptyView = view.findViewById(R.id.lpui_recycler_view_empty_view);

        // Keeps the number of off-screen item views from the recycler_view_cache_size resource, so
        // scrolling back reuses bound views instead of rebinding them.
        int cacheSize = ResourceConfig.getInteger(R.integer.recycler_view_cache_size);
        messageList.setItemViewCacheSize(cacheSize);
        AppLogger.instance.debug("ConversationFragment", "onViewCreated: Set RecyclerView cache size to " + cacheSize);

        // Needs enterMessageContainer, which is assigned above.
        setInputBackground();

        enterMessageView = view.findViewById(R.id.lpui_enter);
        enterMessageView.setBrandIdProvider(brandIdProvider);

        // Below Android M runtime permissions do not exist, so recording is reported as granted
        // right away. On M and above checkRecordAudioPermission either returns true or starts a
        // request with code 3 and returns false.
        enterMessageView.setEnterMessageListener(new EnterMessageListener() {
            @Override
            public void checkRecordPermission(EnterMessageCallback callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkRecordAudioPermission(getActivity())) {
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    } else {
                        callback.onPermissionDenied();
                    }
                } else if (callback != null) {
                    callback.onPermissionGranted();
                }
            }

            @Override
            public void onMessageSent() {

            }
        });

        enterMessageView.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        // The attachment menu becomes the input view's overflow menu, so the input controls when
        // it opens.
        enterMessageView.setOverflowMenu(attachmentMenu);

        // Each item hides the menu first. On M and above its action starts only when the
        // permission is already held; otherwise the check starts a request, and
        // onRequestPermissionsResult resumes the gallery, document picker or camera after a grant.
        attachmentMenu.setListener(new AttachmentMenu.Listener() {
            @Override
            public void onGalleryClicked() {
                attachmentMenu.hide();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkStoragePermission(getActivity())) {
                        startGallery();
                    }
                } else {
                    startGallery();
                }
            }

            @Override
            public void onCameraClicked() {
                attachmentMenu.hide();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkCameraPermission(getActivity())) {
                        startCamera();
                    }
                } else {
                    startCamera();
                }
            }

            @Override
            public void onDocumentClicked() {
                attachmentMenu.hide();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Set before the check so the permission event and a later result know the
                    // request came from a document pick; cleared at once when the picker can start
                    // right away.
                    pendingDocumentShare = true;
                    if (checkStoragePermission(getActivity())) {
                        startDocumentPicker();
                        pendingDocumentShare = false;
                    }
                } else {
                    // Below M no permission is needed, so the picker starts directly and
                    // pendingDocumentShare is left as it was.
                    startDocumentPicker();
                }
            }
        });

        connectionStatusController = view.findViewById(R.id.lpmessaging_ui_connection_status_view);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Conversation id and read-only mode are saved unconditionally and read back in
        // onCreateView.
        savedInstanceState.putString("bundle_conversation_id", conversationId);
        savedInstanceState.putBoolean("read_only", readOnly);

        // List position and contextual menu state are saved only when the list, its layout manager
        // and the menu all exist; otherwise an error is logged and only the two values above are
        // saved.
        if (messageList != null && messageList.getLayoutManager() != null && contextualMenu != null) {
            savedInstanceState.putParcelable("chat_messaging_list_recycler_view_state", messageList.getLayoutManager().onSaveInstanceState());
            savedInstanceState.putIntegerArrayList("bundle_contextual_behavior_state", contextualMenu.getState());
            savedInstanceState.putBoolean("bundle_contextual_behavior_state_file", contextualMenu.getFileState());
        }
        else {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_0000014D, "onSaveInstanceState is called when ConversationFragment is not initialized");
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        AppLogger.instance.debug("ConversationFragment", "onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        // Runs first so fragmentHostListener is set even when the fragment removes itself below.
        attachHostListener(getActivity());

        boolean isInitialized = SdkInitializer.getInstance().isInitialized();

        AppLogger.instance.debug("ConversationFragment", "onActivityCreated isInitialized = " + isInitialized);

        // Without an initialized SDK the fragment removes itself from the activity and skips the
        // rest of setup, leaving the message list uninitialized and conversationController null.
        if (!isInitialized) {
            AppLogger.instance.debug("ConversationFragment", "onActivityCreated removing fragment! ");
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // The controller receives the view params before it is told that the screen opened for
        // this brand.
        MessagingFactory.getInstance().getController().setConversationViewParams(viewParams);
        MessagingFactory.getInstance().getController().onConversationScreenOpened(brandId);

        // A non-empty value stored for the brand under CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY
        // is passed to unregisterPusher; the empty default means there is nothing to unregister.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getStringValue("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", brandId, ""))) {
            MessagingFactory.getInstance().getController().unregisterPusher(brandId, PreferenceManager.getInstance().getStringValue("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", brandId, ""));
        }

        // The recycler state is kept for onHistoryLoaded, and restoreFeedbackState tells the host
        // about a feedback screen that survived recreation.
        if (savedInstanceState != null) {
            savedRecyclerViewState = savedInstanceState.getParcelable("chat_messaging_list_recycler_view_state");
            restoreFeedbackState();
        }

        // Needs getView and contextualMenu, both ready by now since onViewCreated and onCreate
        // have run.
        initMessageList();

        boolean areAgentTypingEnabled = ResourceConfig.getBoolean(R.bool.announce_agent_typing);
        boolean isAgentTypingInMessageEnabled = ResourceConfig.getBoolean(R.bool.show_agent_typing_in_message_bubble);
        // The typing bubble is enabled only when both flags are true; announce true and bubble
        // false gives false, and the typing receiver then shows nothing.
        showAgentTyping = (areAgentTypingEnabled && isAgentTypingInMessageEnabled);

        conversationController = new ConversationViewController(getActivity(), getResources(), getView(), brandIdProvider);
    }

    /**
     * Opens the caption screen for a picked image or document, or saves a file to the chosen location
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        AppLogger.instance.debug("ConversationFragment", "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.instance.debug("ConversationFragment", "onActivityResult: resultCode = " + resultCode);

        // Results from Gallery intent
        if (requestCode == 1545 && resultCode == Activity.RESULT_OK) {

            // Check if the Intent has result data (URI) from Gallery
            if ((data == null) || ((data != null) && (data.getData() == null))) {
                AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000EB, "onActivityResult: image URI selected from Gallery is null");
                return;
            }

            Uri imageUri = data.getData();

            // Rotating image if needed
            int angle = ImageUtils.getImageRotation(ImageUtils.getImagePath(getActivity(), imageUri), false);

            // Open Caption Screen
            showCaptionPreview(data.getData(), angle, false);

        } else if (requestCode == 1546 && resultCode == Activity.RESULT_OK) {

            // Getting image from Preferences
            String imageUriSaved = PreferenceManager.getInstance().getStringValue("pref_lp_photo", brandId, null);

            // Check if the Intent has result data (URI) from Camera
            if (imageUriSaved == null) {
                AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000EC, "onActivityResult: image URI from preferences is null");
                return;
            }

            // Parsing the saved URI
            Uri imageUri = Uri.parse(imageUriSaved);

            // Rotating image if needed
            int angle = ImageUtils.getImageRotation(ImageUtils.getImagePath(getActivity(), imageUri), true);

            // Code 1546 comes from startCamera, which stored the output URI under pref_lp_photo
            // because the result is read back from there, not from the intent. Below Lollipop the
            // read and write grants that startCamera gave each camera app are revoked once the
            // photo is back.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                getContext().revokeUriPermission(imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Open Caption Screen
            showCaptionPreview(Uri.parse(imageUriSaved), angle, true);

        } else if (requestCode == 1547 && resultCode == Activity.RESULT_OK) {
            // Code 1547 comes from startDocumentPicker. Only non-document types are checked for
            // rotation; documents keep angle 0, and isCamera stays false because the file was
            // picked.
            if (data != null && data.getData() != null) {
                int angle = 0;
                boolean isCamera = false;

                FileSharingType type = FileTypeResolver.getFileSharingType(data.getData().toString(), getActivity());

                // Rotating image if needed
                if (!FileTypeResolver.isDocument(type)) {
                    angle = ImageUtils.getImageRotation(ImageUtils.getImagePath(getActivity(), data.getData()), isCamera);
                }

                // Open Caption Screen
                showCaptionPreview(data.getData(), angle, isCamera);
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // Code 4 comes from createFile; the intent data holds the destination URI chosen in
            // the create-document screen.
            if (data != null) {
                Uri uriToSave = data.getData();

                // The source path was stored under pref_save_file_path by saveItem() before the
                // create-document screen opened. The chosen destination URI comes from the result.
                String filePathString = PreferenceManager.getInstance().getStringValue("pref_save_file_path", brandId, null);

                // An empty or missing stored path skips the save without a message.
                if (!TextUtils.isEmpty(filePathString)) {
                    File srcfile = new File(filePathString);

                    // Copies the source file into the chosen URI. The toast shows only when the
                    // copy succeeded, while the log line records both outcomes.
                    boolean fileSaved = ConversationStorage.saveFile(requireActivity().getApplicationContext(), srcfile, uriToSave);

                    if (fileSaved) {
                        String message = getResources().getString(R.string.lp_file_saved_to_toast);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    AppLogger.instance.debug("ConversationFragment", "Saving file from: srcPath = [" + srcfile.getPath() + "] to dstPath [" + uriToSave.getPath() + "] isFileSaved = " + fileSaved);
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.instance.debug("ConversationFragment", "onResume: ");

        // Marks the app as in the foreground and stops the background service that onStop may have
        // started while the screen was away.
        ForegroundState.setInBackground(false);

        stopBackgroundService();

        // Any external activity started from here has returned, so a later pause may clear brand
        // data again.
        launchingExternalActivity = false;

        // A hide requested while the screen was away removes the fragment on return; the request
        // is consumed and registration and connection are skipped.
        if (ForegroundState.isHideRequested()) {
            AppLogger.instance.info("ConversationFragment", "Hiding the conversation screen");
            ForegroundState.setHideRequested(false);
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // Receivers are registered before subscribing and connecting, so broadcasts caused by
        // connectToBrand reach this fragment.
        registerReceivers();

        BrandSubscriptionManager.getInstance().subscribe(brandId, brandIdProvider.getTargetId());

        connectToBrand();

        NotificationController.instance.clearMessagesForBrand(getActivity(), brandId);

        // The state is read from the controller instead of waiting for a broadcast. connected is
        // synced so the receiver's change check compares against the current value. enableLocalc
        // is true while connecting or when data is cleared on close, and it is passed with the
        // socket state to the status view.
        boolean isSocketConnected = MessagingFactory.getInstance().getController().connectionController.isSocketReady(brandId);
        connected = isSocketConnected;
        onConnectionChanged(isSocketConnected);
        boolean isAmsConnected = MessagingFactory.getInstance().getController().connectionController.isAmsConnected(brandId);
        enterMessageView.setAmsConnected(isAmsConnected);
        boolean enableLocalc = MessagingFactory.getInstance().getController().connectionController.isConnecting(brandId) | MessagingFactory.getInstance().getController().accountsController.shouldClearDataOnClose(brandId);
        connectionStatusController.updateStatus(isSocketConnected, enableLocalc);

        // Resumes the view controller for this brand before the input view resumes.
        conversationController.resume(brandId);

        enterMessageView.resume();

        // With no network the list adds its messages listener now; the connection receiver adds it
        // again on each auth-completed broadcast.
        if (messageList != null && !NetworkUtils.isNetworkAvailable()) {
            AppLogger.instance.debug("ConversationFragment", "No internet connection. Adding message listener");
            messageList.addMessagesListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        ForegroundState.setFragmentActive(true);

        // let the contextual menu reach the hosting activity
        setContextualActivityProvider();

    }

    /**
     * A method reference is passed, so the provider returns the activity current at each call
     * rather than the one at onStart; clearContextualActivityProvider removes it in onStop.
     */
    public final void setContextualActivityProvider() {
        ActivityProvider provider = this::getActivity;

        contextualMenu.setActivityProvider(provider);
    }

    @Override
    public void onStop() {
        super.onStop();

        AppLogger.instance.debug("ConversationFragment", "onStop:");

        // The background service starts only when the screen is left for an external activity and
        // data is cleared on close; onResume stops it again.
        boolean shouldClearData = MessagingFactory.getInstance().getController().accountsController.shouldClearDataOnClose(brandId);

        if (launchingExternalActivity && shouldClearData) {
            startBackgroundService();
        }

        // Removes the activity provider set in onStart, so the contextual menu holds no activity
        // while stopped.
        clearContextualActivityProvider();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.instance.debug("ConversationFragment", "onPause: ");

        // Unsubscribes the brand, unregisters every receiver and pauses the view controller,
        // undoing what onResume set up.
        releaseListeners();

        // Runs while launchingExternalActivity is still set when the pause comes from a picker,
        // camera or chooser, so brand data survives that pause.
        scheduleDisconnect();

        ForegroundState.setInBackground(true);

        AmsEnterMessage amsEnterMessage = enterMessageView;
        if (amsEnterMessage != null) {
            enterMessageView.pause();
        }

        ChatMessageListRecyclerView cmList = messageList;
        if (cmList != null) {
            messageList.pause();
        }
    }

    @Override
    public void onDestroy() {


        // conversationController is null when onActivityCreated returned early, so it is checked
        // before release.
        ConversationViewController cvController = conversationController;

        if (cvController != null) {
            cvController.release();
        }

        AppLogger.instance.debug("ConversationFragment", "onDestroy");

        super.onDestroy();

        // Cleared after the superclass call; onStart set it to true.
        ForegroundState.setFragmentActive(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request codes match checkStoragePermission (1), checkCameraPermission (2) and
        // checkRecordAudioPermission (3). A grant resumes the blocked action and returns; a denial
        // falls through with the permission type and name to pick the rationale path or the
        // settings dialog. Any other code leaves permissionType null and only logs a warning.
        boolean dialogState = false;
        PermissionType permissionType = null;
        String specificPermission = null;

        switch (requestCode) {
            case 1:
                AppLogger.instance.debug("ConversationFragment", "permission result = " + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "empty"));

                // get saved boolean that represents if we already showed the ask again dialog
                dialogState = PreferenceManager.getInstance().getBooleanValue("pref_storage_permission_dialog_status", brandId, false);

                // proceed to open gallery
                if (allPermissionsGranted(grantResults)) {
                    // This flag is set in saveItem() when saving a file had to wait for the storage
                    // permission. A granted result then resumes the save, ahead of a pending
                    // document share or the gallery.
                    boolean fileCreationPermissionsRequested = PreferenceManager.getInstance().getBooleanValue("pref_save_file_with_permissions", brandId, false);

                    // A save that waited for the permission goes first: createFile gets the path
                    // saveItem stored, ahead of a pending document share or the gallery.
                    if (fileCreationPermissionsRequested) {
                        String filePathString = PreferenceManager.getInstance().getStringValue("pref_save_file_path", brandId, null);
                        createFile(filePathString);
                    } else if (pendingDocumentShare) {
                        startDocumentPicker();
                        pendingDocumentShare = false;
                    } else {
                        startGallery();
                    }
                    return;
                }

                //send the permission denied in case user pressed deny without checking the 'never ask again' button
                permissionType = PermissionType.PHOTO_SHARING;
                // The pending document flag switches the reported type to DOCUMENT_SHARING and is
                // cleared, so the next storage grant opens the gallery unless another document
                // pick sets it again.
                if (pendingDocumentShare) {
                    permissionType = PermissionType.DOCUMENT_SHARING;
                    pendingDocumentShare = false;
                }
                // The rationale check below uses WRITE_EXTERNAL_STORAGE, the first of the two
                // storage permissions requested with code 1.
                specificPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;

            case 2:
                // get saved boolean that represents if we already showed the ask again dialog
                dialogState = PreferenceManager.getInstance().getBooleanValue("pref_camera_permission_dialog_status", brandId, false);

                // proceed to open camera
                if (allPermissionsGranted(grantResults)) {
                    startCamera();
                    return;
                }

                //send the permission denied in case user pressed deny without checking the 'never ask again' button
                permissionType = PermissionType.PHOTO_SHARING;
                // Camera denials are reported as PHOTO_SHARING, the same type used for gallery
                // denials.
                specificPermission = Manifest.permission.CAMERA;
                break;

            case 3:
                // get saved boolean that represents if we already showed the ask again dialog
                dialogState = PreferenceManager.getInstance().getBooleanValue("pref_record_permission_dialog_status", brandId, false);

                // nothing else to start once recording is allowed
                if (allPermissionsGranted(grantResults)) {
                    return;
                }

                //send the permission denied in case user pressed deny without checking the 'never ask again' button
                permissionType = PermissionType.VOICE_RECORDING;
                specificPermission = Manifest.permission.RECORD_AUDIO;
                break;
        }

        if (permissionType == null) {
            AppLogger.instance.warn("ConversationFragment", "onRequestPermissionsResult: permissionType was not set");
            return;
        }

        try {
            // True after a plain deny without 'Don't ask again'. The event reports false as its
            // second argument, and a remembered dialog state is reset so the settings dialog is
            // not offered on the next denial.
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), specificPermission);

            if (shouldShowRequestPermissionRationale) {
                AppLogger.instance.debug("ConversationFragment", "User pressed deny button without checking 'Don't ask again' box");

                MessagingFactory.getInstance().getController().eventManager.onPermissionDenied(permissionType, false);

                // user pressed deny but didnt check the never ask again box, so reset the saved dialog status
                if (dialogState) {
                    setPermissionDialogStatus(requestCode, false);
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AppLogger.instance.debug("ConversationFragment", "User pressed 'deny' with flag 'do not show this again' or just pressed to access the gallery anytime afterwards");

                MessagingFactory.getInstance().getController().eventManager.onPermissionDenied(permissionType, true);

                if (!shouldShowRequestPermissionRationale(permissions[0]) && dialogState) {
                    AppLogger.instance.debug("ConversationFragment", "user also CHECKED never ask again");
                    showPermissionSettingsDialog(requestCode);
                } else if (!dialogState) {
                    // remember the denial so the settings dialog is offered next time
                    setPermissionDialogStatus(requestCode, true);
                }
            }
        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000E9, "onRequestPermissionsResult: Failed to validate permission states ", e);
        }
    }

    /**
     * Init the custom component variables
     */
    public void initMessageList() {
        ScrollIndicator scrollDownIndicator;
        boolean showScrollDown = ResourceConfig.getBoolean(R.bool.scroll_down_indicator_enabled);

        // With the indicator disabled a NoScrollIndicator is used, so the list always gets a
        // non-null indicator.
        if (showScrollDown) {
            scrollDownIndicator = (ScrollDownIndicator) getView().findViewById(R.id.lpui_scroll_down_indicator);
        } else {
            scrollDownIndicator = new ScrollIndicator.NoScrollIndicator();
        }

        // The fragment is passed as the list's callback for history, visibility and file events,
        // and contextualMenu must already exist, which onCreate ensures.
        messageList.init(MessagingFactory.getInstance().getController(), brandIdProvider.getBrandId(), scrollDownIndicator, contextualMenu, this);
    }

    /**
     * Stores the current conversation id and hides the keyboard.
     *
     * @param convId - conversation id.
     */
    public void setCurrentConversation(String convId) {
        // Also lets the view controller react to the change. checkFeedbackNeeded calls this on the
        // main thread before or instead of showing feedback.
        this.conversationId = convId;
        conversationController.onConversationChanged();
        KeyboardUtils.hide(getActivity());
    }

    /**
     * Notifies the message list that a conversation was closed
     */
    public void onConversationClosed(String conversationId) {
        messageList.onConversationClosed(conversationId);
    }

    /**
     * Notifies the message list that a dialog was closed
     */
    public void onDialogClosed(String conversationId) {
        messageList.onDialogClosed(conversationId);
    }

    @Override
    public void onHistoryLoaded() {
        // Restores the scroll position saved in onSaveInstanceState once history items exist; on a
        // fresh start the field is null and nothing happens.
        if (savedRecyclerViewState != null) {
            AppLogger.instance.debug("ConversationFragment", "onHistoryLoaded: restoring previous recyclerview state");
            if (messageList.getLayoutManager() != null) {
                messageList.getLayoutManager().onRestoreInstanceState(savedRecyclerViewState);
            }
        }
    }

    @Override
    public void showMessageList() {
        // Visibility is set only when it differs. The list and empty view swap between VISIBLE and
        // INVISIBLE, so both keep their layout space.
        if (messageList.getVisibility() != View.VISIBLE) {
            messageList.setVisibility(View.VISIBLE);
        }

        if (emptyView.getVisibility() != View.INVISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        if (messageList.getVisibility() != View.INVISIBLE) {
            messageList.setVisibility(View.INVISIBLE);
        }

        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the download of a file without a local path, otherwise opens the image or document.
     */
    @Override
    public void onFileClicked(FileSharingType type, String filePath, String url, long expiration, long fileSize, String text) {
        // An empty local path means the file is not downloaded yet, so the controller downloads it
        // with brandId as both brand and target id. With a local path, taps are ignored while the
        // contextual menu is active; images open full screen, documents go to performAction with
        // OPEN, and other types do nothing.
        if (TextUtils.isEmpty(filePath)) {
            MessagingFactory.getInstance().getController().downloadFile(type, brandId, this.brandId, url, expiration, fileSize, text);
        } else if (!contextualMenu.isActive()) {
            switch (type.getCommonFileType()) {
                case IMAGE:
                    openFullImage(filePath);
                    break;

                case DOCUMENT:
                    performAction(filePath, Action.OPEN);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onSecuredFormClosed() {

        // Tells the host the form is gone, pops the child back stack entry the form added, then
        // moves accessibility focus to the last list item or, without accessibility, focus to the
        // input.
        fragmentHostListener.onSecuredFormStateChanged(false, null);
        //Need to remove the child fragment
        if (getActivity() != null) {
            getChildFragmentManager().popBackStack();
        }

        if (AccessibilityHelper.isEnabled(getActivity())) {
            setInputAccessible(true);
            messageList.requestFocus();
            messageList.focusLastItem();
        } else {
            enterMessageView.requestFocus();
        }
    }

    /**
     * Called from the typing receiver, and with false and a null originator when a conversation
     * closes.
     */
    public final void showAgentTypingIndicator(boolean isTyping, String originatorId) {
        //only show agent is typing in message bubble if we have the rc switch enabled
        if (showAgentTyping) {
            messageList.setAgentTyping(isTyping, originatorId);
        }
    }

    @Override
    public void slideOutFragment() {
        // Clears the host's feedback state first, pops the feedback entry, then reports the close
        // event and restores accessibility focus on the list.
        AppLogger.instance.debug("ConversationFragment", "CSAT_FLOW: slideOutFragment, popping back stack");
        fragmentHostListener.setFeedbackVisible(false, (FeedbackCallback) null);

        if (getActivity() != null) {
            getChildFragmentManager().popBackStack();
        }

        AppLogger.instance.debug("ConversationFragment", "CSAT_FLOW: slideOutFragment, popping back stack completed. getFeedbackFragment() = " + getFeedbackFragment());

        MessagingFactory.getInstance().getController().eventManager.onFeedbackClosed();

        if (AccessibilityHelper.isEnabled(getActivity())) {
            setInputAccessible(true);
            messageList.requestFocus();
            messageList.focusLastItem();
        }
    }

    public final void showSecuredFormFragment(final String url, final String invitationId, final String formTitle) {
        // A form that is already added is left as it is, so repeated form URL broadcasts do not
        // stack forms. Otherwise a stale detached instance is removed, and a new one is added with
        // slide animations under the tag SecuredFormFragment, which getSecuredFormFragment and
        // back handling use.
        Fragment securedFormFragment = getSecuredFormFragment();

        if (securedFormFragment == null || !securedFormFragment.isAdded()) {
            //Check if the fragment exists but not added
            removeDetachedFragment(securedFormFragment);

            //Init the fragment with arguments
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("url", url);
            fragmentArgs.putString("invitation_id", invitationId);
            fragmentArgs.putString("form_title", formTitle);
            securedFormFragment = new SecuredFormFragment();
            securedFormFragment.setArguments(fragmentArgs);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out,
                    R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out);
            fragmentTransaction.add(R.id.lpui_fragment_child_container, securedFormFragment, "SecuredFormFragment");
            fragmentTransaction.addToBackStack("SecuredFormFragment");
            // Hides the input from accessibility while the form covers it; onSecuredFormClosed
            // makes it accessible again.
            setInputAccessible(false);
            fragmentTransaction.commit();
        }
    }

    /**
     * Returns true when this fragment consumed back. The order is feedback, secured form, full
     * image, caption preview, then any entry on the parent back stack. Feedback returns dismiss's
     * result and logs a back event; a secured form consumes back only when it handles it itself.
     * When nothing here consumes back, the screen-closed notice goes out and false lets the host
     * handle it.
     */
    public boolean onBackPressed() {

        if (!isVisible()) {
            return false;
        }

        FeedbackFragment feedbackFragment = getFeedbackFragment();
        if (feedbackFragment != null) {
            if (feedbackFragment.isAdded()) {
                MessagingFactory.getInstance().getController().eventManager.onFeedbackBackPressed();

                return feedbackFragment.dismiss();
            } else {
                return false;
            }
        }

        SecuredFormFragment securedFormFragment = getSecuredFormFragment();
        if (securedFormFragment != null) {
            if (securedFormFragment != null && securedFormFragment.isAdded() && securedFormFragment.onBackPressed()) {
                return true;
            } else {
                return false;
            }
        }

        FullImageFragment image = getFullImageFragment();

        if (image != null) {
            getChildFragmentManager().popBackStack();
            setInputAccessible(true);
            return true;
        }

        CaptionPreviewFragment captionPreviewFragment = getCaptionPreviewFragment();
        if (captionPreviewFragment != null) {
            getChildFragmentManager().popBackStack();
            setInputAccessible(true);
            return true;
        }

        //Check in case some other fragment was added
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }

        notifyConversationScreenClosed();

        return false;
    }

    public void notifyConversationScreenClosed() {
        MessagingFactory.getInstance().getController().messagingController.onConversationScreenClosed();
    }

    /**
     * Passes the restart button visibility to the host.
     */
    @Override
    public void setRestartButtonVisible(boolean displayRestartButton) {
        fragmentHostListener.setRestartButtonVisible(displayRestartButton);
    }

    public void handleConversationUpdate(final String conversationId, final ConversationState state, final CSAT.CSAT_SHOW_STATUS csatShowStatus, final String agentId) {

        // CLOSE hides any form and stops the typing bubble; feedback is checked only when the CSAT
        // was not shown yet, otherwise any open feedback is hidden. OPEN hides feedback, and other
        // states are ignored.
        switch (state) {
            case CLOSE:
                AppLogger.instance.debug("ConversationFragment", "handle Dialog Update - conversation is closed. csatShowStatus = " + csatShowStatus);
                hideSecuredFormFragment();
                showAgentTypingIndicator(false, null);
                if (csatShowStatus == CSAT.CSAT_SHOW_STATUS.NOT_SHOWN) {
                    checkFeedbackNeeded(conversationId, agentId);
                } else {
                    hideFeedbackFragment();
                }
                break;
            case OPEN:
                hideFeedbackFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void saveItem(String filePath) {
        // An empty or null path is logged and nothing is stored or started.
        if (TextUtils.isEmpty(filePath)) {
            AppLogger.instance.debug("ConversationFragment", "invalid filepath = " + filePath + " cannot save file ");
            return;
        }

        // The path is stored first so the code 4 result, or a later permission grant, can read it.
        // On M and above without storage permission the pref_save_file_with_permissions flag tells
        // onRequestPermissionsResult to resume the save after a grant.
        PreferenceManager.getInstance().setStringValue("pref_save_file_path", brandId, filePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission(getActivity())) {
                createFile(filePath);
                PreferenceManager.getInstance().setBooleanValue("pref_save_file_with_permissions", brandId, false);
            } else {
                PreferenceManager.getInstance().setBooleanValue("pref_save_file_with_permissions", brandId, true);
            }
        } else {
            createFile(filePath);
        }
    }

    /**
     * Uses the Activity as {@link FragmentHostListener} when it implements it, otherwise a default listener.
     */
    public void attachHostListener(FragmentActivity activity) {
        // A null activity fails the instanceof check and also gets the default listener.
        if (activity instanceof FragmentHostListener) {
            fragmentHostListener = (FragmentHostListener) activity;
        } else {
            fragmentHostListener = new FragmentHostListener.DefaultFragmentHostListener();
        }
    }

    /**
     * Starting the Gallery Intent.
     */
    public final void startGallery() {
        // Picks from external image media restricted to image types; the result arrives in
        // onActivityResult with code 1545.
        Intent imagePick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imagePick.setType("image/*");

        AppLogger.instance.debug("ConversationFragment", "startGallery: starting gallery");

        // Set before starting, so the pause that follows keeps brand data and onStop may start the
        // background service.
        launchingExternalActivity = true;

        startActivityForResult(imagePick, 1545);
    }

    /**
     * Starting the Camera Intent.
     */
    public void startCamera() {
        Intent imageTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens when no app handles image capture. The output file URI is created first
        // and stored under pref_lp_photo for onActivityResult; an IOException while creating it is
        // logged and the camera is not started.
        if (imageTake.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                Uri imageUri = ImageUtils.createImageFileUri(getContext(), brandId);
                imageTake.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // Save the image URI to read it back when the camera returns
                PreferenceManager.getInstance().setStringValue("pref_lp_photo", brandId, imageUri.toString());

                AppLogger.instance.debug("ConversationFragment", "startCamera: starting camera");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // If the version is less than lollipop we need to add the grant rights for picture uri since we"re giving a file path
                    List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(imageTake, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, imageUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );
                    }
                }

                AppLogger.instance.debug("ConversationFragment", "startCamera: imageUri = " + imageUri);

                // Set only after every step that can fail, just before the camera starts with code
                // 1546.
                launchingExternalActivity = true;

                startActivityForResult(imageTake, 1546);

            } catch (IOException ex) {
                AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000EA, "IOException launching camera Intent", ex);
            }
        }
    }

    /**
     * Start the document choose Intent
     */
    public void startDocumentPicker() {

        String[] extensionsFilter = new String[]{"pdf", "docx", "pptx", "xlsx", "jpg", "jpeg", "png", "gif"};

        List<String> acceptedTypes = new ArrayList<>();

        for (String str : extensionsFilter) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str);
            acceptedTypes.add(mimeType);
        }

        String[] acceptedTypesArray = acceptedTypes.toArray(new String[0]);

        Intent documentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        documentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        documentIntent.setType("*/*");
        documentIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedTypesArray);
        documentIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        launchingExternalActivity = true;

        startActivityForResult(documentIntent, 1547);
    }

    /**
     * Start the save file Intent
     *
     * @param filePathString - file path string to save
     */
    public final void createFile(String filePathString) {
        // Builds a create-document request titled with the file's name and typed by the MIME type
        // of its lowercased extension, for example a path ending in report.pdf gives title
        // report.pdf and type application/pdf. The result comes back with code 4. Any exception
        // while building or starting it is logged.
        try {
            File file = new File(filePathString);

            String fileName = file.getName();

            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(filePathString);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

            Intent createFileIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            createFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            createFileIntent.setType(mimeType);

            createFileIntent.putExtra(Intent.EXTRA_TITLE, fileName);


            launchingExternalActivity = true;

            startActivityForResult(createFileIntent, 4);
        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000EE, "createNewFile: Failed to send request to create new file ", e);
        }
    }

    public final void hideFeedbackFragment() {
        // Paired with enterMessageView.setInputEnabled(false) in showFeedbackFragment.
        enterMessageView.setInputEnabled(true);
        // Input is enabled again even when no feedback fragment exists.
        FeedbackFragment feedbackFragment = getFeedbackFragment();
        AppLogger.instance.debug("ConversationFragment", "CSAT_FLOW: hideFeedBackFragment, fragment = " + feedbackFragment);
        if (feedbackFragment != null) {
            feedbackFragment.dismiss();
        }
    }

    public final void hideSecuredFormFragment() {
        SecuredFormFragment securedFormFragment = getSecuredFormFragment();
        AppLogger.instance.debug("ConversationFragment", "hideSecuredFormFragment, fragment = " + securedFormFragment);
        // Only a form that is added is closed; a detached instance is left for
        // removeDetachedFragment.
        if (securedFormFragment != null && securedFormFragment.isAdded()) {
            securedFormFragment.close();
        }
    }

    /**
     * Shows dialog with error message
     *
     * @param message - message to display
     */
    public final void showFileUploadError(String message) {
        try {
            // Only the exact message Unsupported file size shows a dialog; any other message is
            // ignored. The dialog uses localized title and text and can only be dismissed with OK.
            // Exceptions, such as a null message or a missing activity, are logged.
            if (message.equals("Unsupported file size")) {
                String title = getResources().getString(R.string.lp_not_supported_file_size);
                String textMessage = getResources().getString(R.string.lp_file_size_exceeds);
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(textMessage)
                        .setCancelable(false)
                        .setPositiveButton("OK", null)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000F1, "Failed to display error dialog.", e);
        }
    }

    /**
     * Shows dialog requesting permission to the resource
     *
     * @param requestCode - represents the type of permission that we're asking for
     */
    public final void showPermissionSettingsDialog(int requestCode) {
        String title = getResources().getString(R.string.lp_enable_permission_dialog_title);
        String goToSettings = getResources().getString(R.string.lp_permission_dialog_go_to_settings_message);

        String fullTitle = "";
        String fullMessage = "";
        int resId = 0;

        // Each code picks a permission word that is inserted into the shared title and settings
        // hint formats, plus its own message and icon; code 2, for example, uses the camera word
        // and the camera icon. Unknown codes return without showing anything.
        switch (requestCode) {
            case 1: {
                String boldWord = getResources().getString(R.string.lp_storage_permission_dialog_title);
                fullTitle = String.format(title, boldWord);
                fullMessage = getResources().getString(R.string.lp_enable_storage_permission_dialog_message);
                fullMessage += " " + String.format(goToSettings, boldWord);
                resId = R.drawable.lpmessaging_ui_ic_document;
                break;
            }

            case 2: {
                String boldWord = getResources().getString(R.string.lp_camera_permission_dialog_title);
                fullTitle = String.format(title, boldWord);
                fullMessage = getResources().getString(R.string.lp_enable_camera_permission_dialog_message);
                fullMessage += " " + String.format(goToSettings, boldWord);
                resId = R.drawable.lpmessaging_ui_ic_camera;
                break;
            }

            case 3: {
                String boldWord = getResources().getString(R.string.lp_microphone_permission_dialog_title);
                fullTitle = String.format(title, boldWord);
                fullMessage = getResources().getString(R.string.lp_enable_microphone_permission_dialog_message);
                fullMessage += " " + String.format(goToSettings, boldWord);
                resId = R.drawable.lpinfra_ui_ic_mic;
                break;
            }

            default:
                return;
        }

        try {
            ImageView iconImageView = new ImageView(getActivity());
            iconImageView.setImageResource(resId);
            // The icon is tinted lp_blue before its drawable is handed to the dialog.
            iconImageView.setColorFilter(ResourceConfig.getColor(R.color.lp_blue), PorterDuff.Mode.SRC_IN);

            TextView textMessageView = new TextView(getActivity());
            textMessageView.setText(fullMessage);
            textMessageView.setPadding(50, 50, 50, 0);
            textMessageView.setGravity(Gravity.CENTER);


            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setIcon(iconImageView.getDrawable())
                    .setTitle(fullTitle)
                    .setView(textMessageView)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.lp_permission_dialog_settings_button),
                            (dialog1, which) -> {

                                // The settings button opens this app's details page in system
                                // settings, the only place to grant a permission denied with
                                // 'never ask again'.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }).
                            setNegativeButton(getResources().getString(R.string.lp_permission_dialog_cancel_button), null)
                    .show();

            //changing settings and cancel buttons color
            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button settingsButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            // Dialog buttons exist only after show(), so their colors are set afterwards.
            if (cancelButton != null && settingsButton != null) {
                cancelButton.setTextColor(ResourceConfig.getColor(R.color.lp_blue));
                settingsButton.setTextColor(ResourceConfig.getColor(R.color.lp_blue));
            }

        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000F0, "Failed to display permission dialog.", e);
        }

    }

    /**
     * Saves whether the permission dialog status is set for the request code
     *
     * @param requestCode - permission
     * @param value       - boolean to set
     */
    public final void setPermissionDialogStatus(int requestCode, boolean value) {
        // Keys match the ones onRequestPermissionsResult reads for the same code; other codes are
        // ignored.
        switch (requestCode) {
            case 1:
                PreferenceManager.getInstance().setBooleanValue("pref_storage_permission_dialog_status", brandId, value);
                break;

            case 2:
                PreferenceManager.getInstance().setBooleanValue("pref_camera_permission_dialog_status", brandId, value);
                break;

            case 3:
                PreferenceManager.getInstance().setBooleanValue("pref_record_permission_dialog_status", brandId, value);
                break;
        }
    }

    /**
     * Passes the secured form state to the host.
     */
    @Override
    public void onSecuredFormStateChanged(boolean visible, String title) {
        fragmentHostListener.onSecuredFormStateChanged(visible, title);
    }

    /**
     * Connects again with the current brand, authentication and view params.
     */
    @Override
    public void reconnect() {
        MessagingFactory.getInstance().getController().reconnect(brandId, authParams, viewParams);
    }

    public final void connectToBrand() {
        // Called from onResume after the receivers are registered, with the same arguments
        // reconnect uses.
        MessagingFactory.getInstance().getController().connect(brandId, authParams, viewParams);
    }

    /**
     * Updates the views after the connection state changed.
     * @param isConnected - true if connected, else otherwise
     */
    public final void onConnectionChanged(boolean isConnected) {
        AppLogger.instance.debug("ConversationFragment", "onConnectionChanged isConnected = " + isConnected);
        // Passes the state to the input, the list when present, the host activity when it listens,
        // and an open feedback screen. Only on connect is the chat state set to ACTIVE and the
        // messaging controller told.
        enterMessageView.onConnectionChanged(isConnected);

        ChatMessageListRecyclerView cmList = messageList;

        if (cmList != null) {
            messageList.onConnectionChanged(isConnected);
        }

        if (isConnected) {
            MessagingFactory.getInstance().getController().changeChatState(brandId, brandId, ChatState.ACTIVE);
            MessagingFactory.getInstance().getController().messagingController.onConnected(brandId);
        }

        if (getActivity() instanceof ConnectionStatusListener) {
            ((ConnectionStatusListener) getActivity()).onConnectionChanged(isConnected);
        }

        FeedbackFragment feedbackFragment = getFeedbackFragment(); // indicates whether need to disable the feedback fragment
        if (feedbackFragment != null) {
            feedbackFragment.onConnectionChanged(isConnected);
        }
    }

    public void registerFormUrlReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder formUrlRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        formUrlRegistrationBuilder.addAction("BROADCAST_UPDATE_FORM_URL");

        // A builder is created on every call but used only the first time; later calls, such as
        // after onPause unregistered it, register the existing object again. On a broadcast a
        // non-empty url opens the secured form with its invitation id and title.
        if(formUrlReceiver == null) {
            formUrlReceiver = formUrlRegistrationBuilder.build((context, intent) -> {
                AppLogger.instance.debug("ConversationFragment", "Got PCI update onBroadcastReceived");
                if (intent != null) {
                    String formUrl = intent.getStringExtra("url");
                    String invitationId = intent.getStringExtra("invitation_id");
                    String formTitle = intent.getStringExtra("form_title");
                    if (!formUrl.isEmpty()) {
                        showSecuredFormFragment(formUrl, invitationId, formTitle);
                    }
                }
            });
        }
        else {
            formUrlReceiver.register();
        }
    }

    public void registerFileUploadErrorReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder fileUploadErrorRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        fileUploadErrorRegistrationBuilder.addAction("BROADCAST_FILE_UPLOAD_FAILED");

        if(fileUploadErrorReceiver == null) {
            // The error text from KEY_FILE_UPLOAD_ERROR goes to showFileUploadError, which shows a
            // dialog only for an unsupported file size.
            fileUploadErrorReceiver = fileUploadErrorRegistrationBuilder.build((context, intent) -> {
                showFileUploadError(intent.getStringExtra("KEY_FILE_UPLOAD_ERROR"));
            });
        }
        else {
            fileUploadErrorReceiver.register();
        }
    }

    public final void registerUnauthenticatedReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder brandRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        brandRegistrationBuilder.addAction("LP_ON_UNAUTHENTICATED_USER_EXPIRED_INTENT_ACTION");

        if (unauthenticatedReceiver == null) {
            // When the expiry broadcast arrives the new-user dialog is shown on the parent
            // fragment manager; it is skipped when the fragment has no manager.
            unauthenticatedReceiver = brandRegistrationBuilder.build((context, intent) -> {
                if (getFragmentManager() != null) {
                    NewUserDialog.newInstance().show(getFragmentManager(), "ConversationFragment");
                }
            });
        }
        else {
            unauthenticatedReceiver.register();
        }
    }

    public void registerDialogUpdateReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder csatDialogRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        csatDialogRegistrationBuilder.addAction("BROADCAST_UPDATE_CSAT_DIALOG");
        csatDialogRegistrationBuilder.addAction("BROADCAST_UPDATE_DIALOG_CLOSED");

        if(csatDialogReceiver == null) {
            csatDialogReceiver = csatDialogRegistrationBuilder.build((context, intent) -> {
                // Only handle updates that belong to the brand this fragment is opened with
                String brandId = intent.getStringExtra("KEY_DIALOG_TARGET_ID");
                AppLogger.instance.debug("ConversationFragment", "Got update on brand " + brandId);
                // Only BROADCAST_UPDATE_DIALOG_CLOSED is acted on; a CSAT dialog update for this
                // target passes the filter but does nothing.
                if (brandIdProvider.getTargetId().equals(brandId)) {
                    if (intent.getAction() == null) {
                        return;
                    }

                    if (intent.getAction().equals("BROADCAST_UPDATE_DIALOG_CLOSED")) {
                        String dialogId = intent.getStringExtra("DIALOG_ID");
                        onDialogClosed(dialogId);
                    }
                }
            });
        }
        else {
            csatDialogReceiver.register();
        }
    }

    public final void registerTypingReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder typingRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        typingRegistrationBuilder.addAction("agent_typing");

        if (typingReceiver == null) {
            typingReceiver = typingRegistrationBuilder.build((context, intent) -> {
                boolean isTyping = intent.getBooleanExtra("is_typing", false);
                String originatorId = intent.getStringExtra("originator_id");
                ConversationViewParams params = viewParams;
                // Typing-on events are dropped when view params are missing or the screen shows
                // closed conversations; typing-off events always reach showAgentTypingIndicator,
                // so a bubble can be cleared.
                if (isTyping && (params == null || params.getStateToDisplay() == LPConversationsHistoryStateToDisplay.CLOSE)) {
                    return;
                }
                showAgentTypingIndicator(isTyping, originatorId);
            });
        }
        else {
            typingReceiver.register();
        }
    }

    /**
     * Handle conversation update broadcast
     */
    public void registerConversationUpdateReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder conversationUpdateRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        conversationUpdateRegistrationBuilder.addAction("BROADCAST_UPDATE_CSAT_CONVERSATION");
        conversationUpdateRegistrationBuilder.addAction("BROADCAST_UPDATE_CONVERSATION_CLOSED");

        if (conversationUpdateReceiver == null) {
            conversationUpdateReceiver = conversationUpdateRegistrationBuilder.build((context, intent) -> {
                // Only handle updates that belong to the brand this fragment is opened with
                String brandId = intent.getStringExtra("CONVERSATION_TARGET_ID");
                AppLogger.instance.debug("ConversationFragment", "Got update on brand " + brandId);
                // Filters by target id, then by action. CONVERSATION_STATE is read as an ordinal
                // into ConversationState.values(), and the CSAT status falls back to NO_VALUE when
                // absent.
                if (brandIdProvider.getTargetId().equals(brandId)) {
                    if (intent.getAction() == null) {
                        return;
                    }

                    if (intent.getAction().equals("BROADCAST_UPDATE_CONVERSATION_CLOSED")) {
                        String conversationId = intent.getStringExtra("CONVERSATION_ID");
                        onConversationClosed(conversationId);
                    } else if (intent.getAction().equals("BROADCAST_UPDATE_CSAT_CONVERSATION")) {
                        String conversationId = intent.getStringExtra("CONVERSATION_ID");
                        ConversationState state = ConversationState.values()[intent.getIntExtra("CONVERSATION_STATE", -1)];

                        CSAT.CSAT_SHOW_STATUS csatShowStatus = CSAT.CSAT_SHOW_STATUS.parse(intent.getIntExtra("CONVERSATION_SHOWED_CSAT", CSAT.CSAT_SHOW_STATUS.NO_VALUE.getValue()));
                        String agentId = intent.getStringExtra("CONVERSATION_ASSIGNED_AGENT");

                        handleConversationUpdate(conversationId, state, csatShowStatus, agentId);
                    }
                }
            });
        }
        else {
            conversationUpdateReceiver.register();
        }
    }

    /**
     * Handle connection status broadcast
     */
    public void registerConnectionReceiver() {
        BroadcastRegistration.BroadcastRegistrationBuilder connectionRegistrationBuilder = new BroadcastRegistration.BroadcastRegistrationBuilder();

        connectionRegistrationBuilder.addAction("BROADCAST_KEY_SOCKET_READY_ACTION");
        connectionRegistrationBuilder.addAction("BROADCAST_AMS_CONNECTION_UPDATE_ACTION");
        connectionRegistrationBuilder.addAction("BROADCAST_KEY_AUTH_COMPLETED_ACTION");

        if (connectionReceiver == null) {
            connectionReceiver = connectionRegistrationBuilder.build((context, intent) -> {
                String brandId = intent.getStringExtra("BROADCAST_KEY_BRAND_ID");

                if ("BROADCAST_KEY_SOCKET_READY_ACTION".equals(intent.getAction())) {
                    // Socket and AMS updates are filtered by brand id, while auth completion adds
                    // the list's messages listener for any brand.
                    if (ConversationFragment.this.brandId.equals(brandId)) {
                        boolean isConnected = intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false);
                        AppLogger.instance.info("ConversationFragment", "Connection changed! new status: " + isConnected + " last status: " + connected);
                        // Only a change reaches onConnectionChanged, so repeated broadcasts with
                        // the same state are ignored.
                        if (connected != isConnected) {
                            connected = isConnected;
                            onConnectionChanged(isConnected);
                        }
                    }
                } else if ("BROADCAST_AMS_CONNECTION_UPDATE_ACTION".equals(intent.getAction())) {
                    if (ConversationFragment.this.brandId.equals(brandId)) {
                        boolean isAmsConnected = intent.getBooleanExtra("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", false);
                        enterMessageView.setAmsConnected(isAmsConnected);
                    }
                } else if ("BROADCAST_KEY_AUTH_COMPLETED_ACTION".equals(intent.getAction())) {
                    if (messageList != null) {
                        messageList.addMessagesListener();
                    }
                }
            });
        }
        // register runs on every call here, including the one that built the registration.
        connectionReceiver.register();
    }

    /**
     * Clears the data when needed and schedules closing the socket.
     */
    public final void scheduleDisconnect() {
        try{
            // When data must be cleared on close, brand data is wiped unless an external activity
            // is being launched, and the socket closes with zero delay. Otherwise the close is
            // delayed by background_timeout_short_ms. Failures are logged without the exception.
            boolean shouldClearData = MessagingFactory.getInstance().getController().accountsController.shouldClearDataOnClose(brandId);

            if (shouldClearData) {
                if (!launchingExternalActivity) {
                    clearBrandData();
                }
                MessagingFactory.getInstance().getController().closeSocketDelayed(brandId, 0L);
            } else {
                final int gracefullyClosingTimeout = ResourceConfig.getInteger(R.integer.background_timeout_short_ms);
                MessagingFactory.getInstance().getController().closeSocketDelayed(brandId, gracefullyClosingTimeout);
            }
        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000ED, "Failed to clear database or to close socket.");
        }
    }

    public final void clearBrandData() {
        // Removes the hide_closed_conversations preference, the connection state and the database
        // for the brand, then all stored files; getActivity is used, so the fragment must be
        // attached.
        PreferenceManager.getInstance().remove("hide_closed_conversations", brandId);
        MessagingFactory.getInstance().getController().connectionController.clearBrandState(brandId);
        MessagingFactory.getInstance().getController().clearDatabase(brandId);
        ConversationStorage.clearFiles(getActivity().getApplicationContext());
    }

    public final FeedbackFragment getFeedbackFragment() {
        // Child fragment lookup by the tag used when the fragment was added; returns null when
        // none is present.
        return (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment");
    }

    public final SecuredFormFragment getSecuredFormFragment() {
        return (SecuredFormFragment) getChildFragmentManager().findFragmentByTag("SecuredFormFragment");
    }

    public final CaptionPreviewFragment getCaptionPreviewFragment() {
        return (CaptionPreviewFragment) getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment");
    }

    public final FullImageFragment getFullImageFragment() {
        return (FullImageFragment) getChildFragmentManager().findFragmentByTag(FullImageFragment.TAG);
    }

    /**
     * Open the selected full image.
     *
     * @param url - url of the requested image.
     */
    public final void openFullImage(String url) {
        // An existing instance is looked up by simple class name in the parent fragment manager,
        // while it is added to the child container under FullImageFragment.TAG. When none is found
        // a new one is created for the url.
        fullImageFragment = (FullImageFragment) getFragmentManager().findFragmentByTag(FullImageFragment.class.getSimpleName());

        if (fullImageFragment == null) {
            fullImageFragment = FullImageFragment.newInstance(url);
        }

        setInputAccessible(false);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack(FullImageFragment.TAG);
        ft.add(R.id.lpui_fragment_child_container, fullImageFragment, FullImageFragment.TAG);
        ft.commit();
    }

    /**
     * Shares or opens the given file with another app
     *
     * @param url - path of the requested file
     */
    @Override
    public void performAction(String url, Action action) {
        // The file is exposed through a FileProvider URI whose authority is the infra prefix plus
        // the app package name, and the MIME type comes from the lowercased extension. SHARE sends
        // it as a stream and OPEN views it, both with read permission. Read access is also granted
        // to each app that resolves the intent before a chooser with the localized title starts.
        if (TextUtils.isEmpty(url)) {
            AppLogger.instance.debug("ConversationFragment", "invalid filepath = " + url + " cannot perform action " + action.name());
            return;
        }
        File file = new File(url);
        String mimeType;
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

        String title = null;
        Intent intent;
        Intent chooser;
        Uri fileUri = FileProvider.getUriForFile(getActivity(), Infra.getFileProviderAuthorityPrefix() + getActivity().getApplicationInfo().packageName, file);


        switch (action) {

            case SHARE:

                title = getResources().getString(R.string.lp_file_share);

                intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                intent.setDataAndType(fileUri, mimeType);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                break;

            case OPEN:

                title = getResources().getString(R.string.lp_file_open);

                intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);

                intent.setDataAndType(fileUri, mimeType);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                break;

            default:

                intent = new Intent();

                break;

        }

        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resInfoList != null && !resInfoList.isEmpty()) {

            for (ResolveInfo resolveInfo : resInfoList) {

                String packageName = resolveInfo.activityInfo.packageName;

                getActivity().grantUriPermission(packageName, fileUri,

                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }


        }

        // Set so the pause caused by the chooser keeps brand data.
        launchingExternalActivity = true;
        chooser = Intent.createChooser(intent, title);
        getActivity().startActivity(chooser);

    }

    /**
     * Creates a new instance of CaptionPreviewFragment if needed, and opens it.
     */
    public final void showCaptionPreview(Uri fileUri, int angle, boolean isCamera) {

        // Unknown file types show a toast instead. A caption preview that is already added is left
        // alone; otherwise a stale detached one is removed and a new one gets the brand id, URI
        // string, rotation angle and camera flag.
        FileSharingType fileSharingType = FileTypeResolver.getFileSharingType(fileUri.toString(), getContext());
        if (fileSharingType != FileSharingType.UNKNOWN) {
            Fragment captionPreviewFragment = getCaptionPreviewFragment();

            if (captionPreviewFragment == null || !captionPreviewFragment.isAdded()) {
                //Check if the fragment exists but not added
                removeDetachedFragment(captionPreviewFragment);

                captionPreviewFragment = CaptionPreviewFragment.newInstance(brandId, fileUri.toString(), angle, isCamera);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.lpui_fragment_child_container, captionPreviewFragment, "CaptionPreviewFragment");
                fragmentTransaction.addToBackStack("CaptionPreviewFragment");
                setInputAccessible(false);
                fragmentTransaction.commit();
            }
        } else {
            Toast.makeText(getContext(), R.string.lp_failed_file_type_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Occurs after an updateCSAT and updateConversation data was arrived.
     */
    public final void checkFeedbackNeeded(String conversationId, String agentId) {

        AppLogger.instance.info("ConversationFragment", "Dialog is closed.");

        // The show_feedback flag turns off the whole flow, including the controller's closed
        // notice and making the conversation current.
        boolean shouldShowDialog = ResourceConfig.getBoolean(R.bool.show_feedback);

        if (!shouldShowDialog) {
            AppLogger.instance.info("ConversationFragment", "show_feedback configuration is set to false");
            return;
        }

        final ConversationController controller = MessagingFactory.getInstance().getController();
        controller.messagingController.onConversationClosed(brandId, conversationId);
        // The conversation's dialogs load off the main thread. A POST_SURVEY dialog or an empty
        // agent id skips the CSAT screen and only makes the conversation current, posted to the
        // main thread.
        DataQuery<ArrayList<DialogItem>> task = controller.dialogs.loadDialogsByConversationId(conversationId);
        task.setPostQueryOnBackground(dialogItems -> {
            boolean isPostSurveyExists = false;

            for (DialogItem item : dialogItems) {
                if (item.getDialogType() == DialogType.POST_SURVEY) {
                    isPostSurveyExists = true;
                }
            }

            if (isPostSurveyExists || TextUtils.isEmpty(agentId)) {
                Infra.instance.postOnMainThread(() -> setCurrentConversation(conversationId));
                return;
            }

            // get agent info in case we don't have the agent nickname
            DataQuery<AgentInfo> agentTask = controller.agents.loadAgent(agentId);
            // Agent info is delivered on the UI thread. With no record nothing is shown; otherwise
            // the conversation is made current and feedback opens with the agent's nickname and
            // avatar.
            agentTask.setPostQueryOnUI(agentInfo -> {
                if (agentInfo == null) {
                    return;
                }

                // Agent info exists, show feedback
                AppLogger.instance.info("ConversationFragment", "Agent available, showing csat screen.");
                setCurrentConversation(conversationId);
                showFeedbackFragment(agentInfo.getNickname(), agentInfo.getAvatarUrl(), conversationId);
            });
            agentTask.execute();
        });
        task.execute();
    }

    /**
     * Creates a new instance of FeedbackFragment if needed, and opens it.
     *
     * @param agentNickname - the agent nickname to display in the feedback fragment
     * @param agentImageUrl - the agent url to display in the feedback fragment
     */
    public final void showFeedbackFragment(String agentNickname, String agentImageUrl, String conversationId) {
        Fragment feedbackFragment;
        AppLogger.instance.debug("ConversationFragment", "Showing FeedbackFragment - agentNickname = " + AppLogger.instance.mask(agentNickname));

        // Input is disabled even when a feedback screen is already added; hideFeedbackFragment
        // enables it again.
        enterMessageView.setInputEnabled(false);

        feedbackFragment = getFeedbackFragment();
        if (feedbackFragment == null || !feedbackFragment.isAdded()) {
            //Check if the fragment exists but not added
            removeDetachedFragment(feedbackFragment);
            // The shown event and the host notice fire only when a new feedback fragment is added,
            // not for one already on screen.
            MessagingFactory.getInstance().getController().eventManager.onFeedbackShown();
            feedbackFragment = FeedbackFragment.newInstance(agentNickname, agentImageUrl, conversationId);
            fragmentHostListener.setFeedbackVisible(true, (FeedbackFragment) feedbackFragment);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out,
                    R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out);
            fragmentTransaction.add(R.id.lpui_fragment_child_container, feedbackFragment, "FeedbackFragment");
            fragmentTransaction.addToBackStack("FeedbackFragment");
            setInputAccessible(false);
            fragmentTransaction.commit();
        }
    }


    /**
     * Removes fragment from the backstack that might exist
     *
     * @param fragment - fragment to remove
     */
    public final void removeDetachedFragment(Fragment fragment) {
        //Check if the fragment exists but not added
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            // executePendingTransactions runs the removal now, so a following add under the same
            // tag does not find the stale fragment.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Check if a Service is Running.
     *
     * @param serviceClass - class of the relevant Service
     * @return True if Service is running, False if not.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the given class name with each running service the ActivityManager reports,
        // with no cap on how many are returned.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Start the ConversationInBackgroundService
     */
    public final void startBackgroundService() {
        try {
            // The brand id travels in the bundle_brand_id extra; any failure to start is logged.
            Intent intent = new Intent(getActivity().getBaseContext(), ConversationInBackgroundService.class);
            intent.putExtra("bundle_brand_id", brandId);
            getActivity().startService(intent);

        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000E7, "Failed to start ConversationInBackgroundService: ", e);
        }
    }

    /**
     * Stop the ConversationInBackgroundService if it is running
     */
    public final void stopBackgroundService() {
        try {
            // Stops the service only when it is found running; failures are logged.
            if (isServiceRunning(ConversationInBackgroundService.class)) {
                getActivity().stopService(new Intent(getActivity().getBaseContext(), ConversationInBackgroundService.class));
            }
        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000E8, "Failed to stop ConversationInBackground service: ", e);
        }
    }

    /**
     * Unsubscribes the brand and unregisters the BroadcastReceivers
     */
    public void releaseListeners() {
        unsubscribeBrand();
        unregisterReceivers();
        conversationController.pause();
    }

    /**
     * Unsubscribes the brand from the subscription manager
     */
    public void unsubscribeBrand() {
        // Both brand and target ids are unsubscribed; with the default provider both are brandId.
        BrandSubscriptionManager.getInstance().unsubscribeBrand(brandIdProvider.getBrandId());
        BrandSubscriptionManager.getInstance().unsubscribeTarget(brandIdProvider.getTargetId());
    }

    public void unregisterReceivers() {
        connectionReceiver.unregister();
        conversationUpdateReceiver.unregister();
        csatDialogReceiver.unregister();
        // Paired with connectionStatusController.register(this) in registerReceivers.
        connectionStatusController.unregister();
        formUrlReceiver.unregister();
        typingReceiver.unregister();
        unauthenticatedReceiver.unregister();
        fileUploadErrorReceiver.unregister();
    }

    @Override
    public void copyToClipboard(String url) {
        ClipboardManager clipboard = (ClipboardManager) Infra.instance.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the application clipboard as a plain text clip with an empty label.
        ClipData clip = ClipData.newPlainText("", url);
        clipboard.setPrimaryClip(clip);
    }

    public void restoreFeedbackState() {
        FeedbackFragment feedbackFragment = getFeedbackFragment();
        // Only tells the host when a feedback fragment exists under its tag.
        if (feedbackFragment != null) {
            fragmentHostListener.setFeedbackVisible(true, feedbackFragment);
        }
    }

    /**
     * Override this method for special initialization of the conversation provider
     */
    public void initConversationProvider() {
        AppLogger.instance.debug("ConversationFragment", "initConversationProvider");
        // brandId is read again here. The anonymous provider returns the field's value at each
        // call, and returns it as both brand and target id.
        brandId = getArguments().getString("brand_id");

        brandIdProvider = new BrandIdProvider() {
            @Override
            public String getBrandId() {
                return brandId;
            }

            @Override
            public String getTargetId() {
                return brandId;
            }
        };
    }

    /**
     * Handles a click event on a link in the conversation.
     *
     * @param linkText - content of link
     * @param isRtl    - when true, the link is used without adding an http prefix
     * @param linkType - type of link
     */
    @Override
    public void onLinkClicked(String linkText, boolean isRtl, BaseViewHolder.LinkType linkType) {
        try {
            Intent intent = null;
            Uri uri = null;

            switch (linkType) {
                case PHONE:
                    intent = new Intent(Intent.ACTION_DIAL);
                    uri = Uri.parse("tel:" + linkText);
                    break;

                case EMAIL:
                    intent = new Intent(Intent.ACTION_SENDTO);
                    uri = Uri.parse("mailto:" + linkText);
                    break;

                case URL:
                    intent = new Intent(Intent.ACTION_VIEW);

                    if (!isRtl &&
                            !linkText.startsWith("http://") &&
                            !linkText.startsWith("https://")) {

                        uri = Uri.parse("http://" + linkText);
                    } else {
                        uri = Uri.parse(linkText);
                    }

                    break;
            }

            if (intent != null && uri != null) {
                intent.setData(uri);

                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            AppLogger.instance.error("ConversationFragment", ErrorCode.ERR_000000EF, "Failed to open a link.", e);
        }
    }

    public boolean checkStoragePermission(Activity activity) {
        // Only WRITE_EXTERNAL_STORAGE is checked, but both write and read are requested with code
        // 1. A false return means a request is under way and the caller waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        PermissionType permissionType = PermissionType.PHOTO_SHARING;
        if (pendingDocumentShare) {
            permissionType = PermissionType.DOCUMENT_SHARING;
        }
        MessagingFactory.getInstance().getController().eventManager.onPermissionRequested(permissionType);

        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public boolean checkCameraPermission(Activity activity) {
        // When the manifest does not declare CAMERA the check counts as granted and no request is
        // made; otherwise the runtime grant decides, and a missing grant reports PHOTO_SHARING and
        // requests with code 2.
        int requiredPermission = (!hasPermissionRequested(activity, Manifest.permission.CAMERA)
                ? PackageManager.PERMISSION_GRANTED
                : ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA));

        if (requiredPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        MessagingFactory.getInstance().getController().eventManager.onPermissionRequested(PermissionType.PHOTO_SHARING);

        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);

        return false;
    }

    public boolean checkRecordAudioPermission(Activity activity) {
        // A missing grant reports VOICE_RECORDING and requests with code 3; the result path shows
        // the settings dialog after a repeated permanent denial.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        MessagingFactory.getInstance().getController().eventManager.onPermissionRequested(PermissionType.VOICE_RECORDING);

        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
        return false;
    }

    /**
     * Checks if all granted permissions
     *
     * @param grantResults - permissions
     * @return True iff all permissions are granted
     */
    public final boolean allPermissionsGranted(@NonNull int[] grantResults) {

        // An empty array, as delivered for a cancelled request, counts as not granted; {GRANTED,
        // DENIED} gives false, and only all GRANTED gives true.
        if (grantResults.length < 1) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Hides the enter message container from accessibility services while a child screen is shown.
     */
    public final void setInputAccessible(boolean accessible) {
        // Does nothing when accessibility is off; otherwise it hides the input container and its
        // children from accessibility services, or exposes them again.
        if (AccessibilityHelper.isEnabled(getActivity())) {
            if (accessible) {
                enterMessageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                enterMessageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    @Override
    public void submitRating(int rating, int value) {
        // Sends the CSAT for the conversationId last set by setCurrentConversation.
        MessagingFactory.getInstance().getController().submitCsat(brandId, conversationId, rating, value);
    }

    @Override
    public void onFeedbackAction(String action, int value) {
        // The host hears about the action only while a feedback fragment exists, but the event
        // manager always gets it.
        FeedbackFragment feedbackFragment = getFeedbackFragment();
        if (feedbackFragment != null) {
            fragmentHostListener.onFeedbackAction(feedbackFragment);
        }
        MessagingFactory.getInstance().getController().eventManager.onFeedbackAction(action, value);
    }

    @Override
    public void onChildFragmentStateChanged(boolean shown, String title) {
        // Only the hidden case restores input accessibility; the shown case leaves it to the code
        // that added the child screen.
        if (!shown) {
            setInputAccessible(true);
        }
        fragmentHostListener.onChildFragmentStateChanged(shown, title);
    }

    public final void initContextualBehavior() {
        // The contextual_menu_on_toolbar flag picks the toolbar or the list variant; both get the
        // saved selection and file state restored in onCreate.
        if (ResourceConfig.getBoolean(R.bool.contextual_menu_on_toolbar)) {
            contextualMenu = new ToolbarContextualBehavior(this, contextualBehaviorState, contextualFileState);
        } else {
            contextualMenu = new ListContextualBehavior(this, contextualBehaviorState, contextualFileState);
        }
    }

    public final void setInputBackground() {
        ViewColorUtils.setBackgroundColor(enterMessageContainer, R.color.conversation_background);
    }

    public final void clearContextualActivityProvider() {
        contextualMenu.setActivityProvider((ActivityProvider) null);
    }

    public void registerReceivers() {
        // Called from onResume; unregisterReceivers undoes each step, including the connection
        // status view's registration.
        registerConnectionReceiver();
        registerConversationUpdateReceiver();
        registerDialogUpdateReceiver();
        registerFormUrlReceiver();
        connectionStatusController.register(this);
        registerTypingReceiver();
        registerUnauthenticatedReceiver();
        registerFileUploadErrorReceiver();
    }
}

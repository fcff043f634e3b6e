/*
 * Starts a VK login with wall and photo scopes as soon as the activity is created. When the SDK
 * delivers a token to onActivityResult, it runs the job named by PARAM_TYPE. The job posts the
 * link and text from share settings to the user's wall, uploads the picture at PARAM_FILE_URI and
 * posts it with PARAM_TEXT, or, for any other type, fetches and logs the current user. Successful
 * jobs end in finishWithResult(true) with RESULT_OK; most failures end through
 * finishWithResult(false) with code 22, some directly and some through showError's dialog. Login
 * errors either finish quietly or show a dialog whose buttons start the login again.
 */
package com.veldevia.android.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.Settings;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.AlertDialogFragment;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.DialogFactory;
import unnamed.EventTracker;
import unnamed.Logger;

/**
 * Activity to handle VK specific operations:
 * <ol>
 *     <li>Authorization</li>
 *     <li>Posting a link or a photo to the wall</li>
 *     <li>Getting user profile</li>
 * </ol>
 */
public class VkProvider extends BaseActivity {

    /**
     * Requested at the first login and again whenever a failed login is retried from the error
     * dialog.
     */
    private static final String[] scopes = new String[]{"wall", "photos"};
    private String paramType;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        Logger.info("GT/VkProvider", "Creating VKProvider");
        // The action is only stored here; it runs after login succeeds.
        paramType = getIntent().getStringExtra("PARAM_TYPE");

        if (paramType == null) {
            throw new RuntimeException("There is missing InteropConstants.PARAM_TYPE in launching intent");
        }
        // VK application id (placeholder)
        VKSdk.customInitialize(getApplicationContext(), 0, "");
        // Opens VK authorization; its outcome returns through onActivityResult, which dispatches
        // to performAction.
        VKSdk.login(this, scopes);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Performs action depending on "paramType" extra value
     */
    private void performAction() {
        hideLoading();
        // Compared ignoring case; any other value, including a profile request, falls through to
        // fetchCurrentUser.
        if (paramType.equalsIgnoreCase("ACTION_SHARE_POST")){
            postLinkToWall();
        }else if (paramType.equalsIgnoreCase("ACTION_SHARE_PHOTO")){
            postPhotoToWall();
        }else {
            fetchCurrentUser();
        }
    }
    
    /**
     * Post picture attached with text message to owner's wall
     */
    private void postPhotoToWall() {
        trackEvent("postPhotoToWall");
        Uri fileUri = (Uri) getIntent().getExtras().getParcelable("PARAM_FILE_URI");
        try {
            // A missing or unreadable file throws FileNotFoundException, caught below, which ends
            // the activity with code 22.
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(fileUri, "r");
            // The bitmap holds the decoded pixels, so the descriptor is closed right after
            // decoding, and a failed close is ignored.
            final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            try {
                pfd.close();
            } catch (IOException ignored) {
            }
            // The upload is encoded as JPEG at quality 0.9.
            VKUploadImage uploadImage = new VKUploadImage(bitmap, VKImageParameters.jpgImage(0.9F));
            // Posting takes two requests: the upload first, then a wall post that attaches the
            // uploaded photo from the response.
            VKApi.uploadWallPhotoRequest(uploadImage, 0L, 0).executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    // Recycled once the upload is done, so the bitmap must not be used afterwards.
                    bitmap.recycle();
                    // Takes the first photo of the parsed upload response as the attachment.
                    VKApiPhoto photo = ((VKPhotoArray) response.parsedModel).get(0);
                    VKAttachments attachments = new VKAttachments();
                    attachments.add(photo);
                    // owner_id is the logged-in user's id, so the post goes to that user's own
                    // wall with PARAM_TEXT as the message.
                    VKApi.wall().post(VKParameters.from("owner_id", VKSdk.getAccessToken().userId, "message", getIntent().getExtras().getString("PARAM_TEXT"), "attachments", attachments))
                            .executeWithListener(new VKRequest.VKRequestListener() {
                                @Override
                                public void onComplete(VKResponse response) {
                                    hideLoading();
                                    finishWithResult(true);
                                }

                                // A failed attempt triggers nothing here; the activity ends only
                                // from onComplete or onError.
                                @Override
                                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

                                }

                                @Override
                                public void onError(VKError error) {
                                    hideLoading();
                                    showError(error);
                                }
                            });
                }

                @Override
                public void onError(VKError error) {
                    hideLoading();
                    // On upload failure, read access to the file URI is revoked before the error
                    // dialog appears.
                    revokeUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    showError(error);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hideLoading();
            finishWithResult(false);
        }
    }

    /**
     * Shows the error in a dialog; closing the dialog finishes this activity.
     * @param error the error returned by VK
     */
    private void showError(VKError error){
        // Shows VK's errorMessage, or the generic error text when that message is null or empty;
        // both dialog buttons finish with code 22.
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                TextUtils.isEmpty(error.errorMessage) ? getString(R.string.general_pop_up_dialog_body_error) : error.errorMessage, getString(R.string.general_pop_up_dialog_btn_ok), null)
                .setCallback(new BottomSheetActionListener() {
                    @Override
                    public void a(AlertDialogFragment dialogFragment) {
                        finishWithResult(false);
                    }

                    @Override
                    public void b(AlertDialogFragment dialogFragment) {
                        finishWithResult(false);
                    }
                });
    }

    /**
     * Post text message with a link to the application website to Vk.com wall
     */
    private void postLinkToWall() {
        trackEvent("postToWall");
        VKAttachments attachments = new VKAttachments();
        VKApiLink link = new VKApiLink();
        // Link and message come from the legacy share settings, not from intent extras.
        link.url = Settings.getInstance().getShareSettings().getShareLink();
        attachments.add(link);
        VKApi.wall().post(VKParameters.from("owner_id", VKSdk.getAccessToken().userId, "message", Settings.getInstance().getShareSettings().getShareText(), "attachments", attachments))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        hideLoading();
                        finishWithResult(true);
                    }

                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

                    }

                    @Override
                    public void onError(VKError error) {
                        hideLoading();
                        showError(error);
                    }
                });
    }


    /**
     * Fetch user data after successful login, this also do some debugging logs
     */
    private void fetchCurrentUser() {
        // Reached for any PARAM_TYPE other than the two share actions; it only logs the name and
        // photo_200 of the first returned user.
        VKApi.users().get().executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                VKApiUser rawUser = (VKApiUser) ((VKList) response.parsedModel).get(0);
                Logger.info("User name", rawUser.first_name + " " + rawUser.last_name + " " + rawUser.photo_200 + " ");
                finishWithResult(true);
            }

            @Override
            public void onError(VKError error) {
                // Unlike the share paths, the loading indicator is not hidden before the dialog.
                showError(error);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        try {
            // VKSdk.onActivityResult returns false for results it does not handle, and only those
            // reach the superclass; a token delivered here starts performAction.
            if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                        @Override
                        public void onResult(VKAccessToken token) {
                            performAction();
                        }

                        @Override
                        public void onError(VKError error) {
                            Logger.error("GT/VKProvider", "" + error.errorReason);
                            // Example: error code -101 with reason "user_denied" finishes quietly,
                            // as does -102 or a null reason; -101 with any other reason shows the
                            // retry dialog.
                            if (error.errorReason == null || error.errorCode == -102 ||
                                    (error.errorCode == -101 && "user_denied".equalsIgnoreCase(error.errorReason))){
                                    hideLoading();
                                    finish();
                            }else{
                                // Both buttons restart login, so each retry returns through this
                                // method.
                                DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                                        error.toString(), getString(R.string.general_pop_up_dialog_btn_ok), null)
                                        .setCallback(new BottomSheetActionListener() {
                                            @Override
                                            public void a(AlertDialogFragment dialogFragment) {
                                                VKSdk.login(VkProvider.this, scopes);
                                            }
                                            @Override
                                            public void b(AlertDialogFragment dialogFragment) {
                                                VKSdk.login(VkProvider.this, scopes);
                                            }
                                        });
                            }
                        }
                    })) {
                // Passes on results the SDK did not claim.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception exc) {
            // Exceptions thrown by the SDK are ignored
        }
    }

    /**
     * Finishes this activity with RESULT_OK on success, or with result code 22 otherwise.
     * @param success whether the requested action succeeded
     */
    private void finishWithResult(boolean success) {
        // Hiding the loading indicator here makes every finishing path hide it, even when a caller
        // already did.
        hideLoading();
        if (!success) {
            // Code 22 is the failure result the caller receives.
            setResult(22);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Hides the loading indicator before the default back handling closes the activity.
        hideLoading();
        super.onBackPressed();
    }

    /** Hides the loading indicator (the base screen's progress). */
    private void hideLoading() {
        hideProgress();
    }

    private void trackEvent(String event) {
        EventTracker.getInstance().trackEvent(event);
    }
}

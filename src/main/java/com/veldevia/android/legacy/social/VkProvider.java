/*
 * Signs in to VK with the wall and photos scopes on creation. Once the SDK delivers an access
 * token in onActivityResult, it performs the action named by PARAM_TYPE: posting the configured
 * share link and text to the user's wall, uploading a photo from PARAM_FILE_URI and posting it
 * with PARAM_TEXT, or, for any other type, only fetching the user's profile. Each request runs
 * asynchronously with a listener. Success finishes with RESULT_OK, and request errors show a
 * notice dialog that finishes with the failure code. Login errors either offer a new login or
 * close the activity.
 */
package com.veldevia.android.legacy.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.settings.Settings;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.Logger;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class VkProvider extends LegacyBaseMapActivity {

    /**
     * Set once in onCreateActivity, and a null value aborts creation, so the later
     * equalsIgnoreCase calls on it need no null check.
     */
    public String actionType;
    /**
     * Requested at the first login and again at every retry offered after a login error.
     */
    public static final String[] scopes = new String[] {
            "wall",
            "photos",
    };


    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        Logger.debug("GT/VkProvider", "Creating VKProvider");

        actionType = getIntent().getStringExtra("PARAM_TYPE");

        if (actionType == null)
            throw new RuntimeException("There is missing InteropConstants.PARAM_TYPE in launching intent");

        // VK application id
        VKSdk.customInitialize(this.getApplicationContext(),
                0,
                "");
        // No action runs here; the login result arrives in onActivityResult, and sharing starts
        // only after a token is received.
        VKSdk.login(this, scopes);
    }

    @Override
    public void onDestroyActivity() {

    }

    /**
     * Failure sets result code 22 rather than RESULT_CANCELED; progress is hidden first so no
     * indicator remains when the activity closes.
     */
    public final void finishActivity(boolean isSuccess) {
        hideProgress();

        if (!isSuccess) {
            setResult(22);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    public final void shareByAction() {
        // Any earlier progress is cleared before dispatch; the two wall actions then show their
        // own progress.
        hideProgress();

        if (actionType.equalsIgnoreCase("ACTION_SHARE_POST")) {
            postLinkToWall();
        } else if (actionType.equalsIgnoreCase("ACTION_SHARE_PHOTO")) {
            uploadPhotoToWall();
        } else {
            // Any action type other than the two share types only reads the user's profile and
            // then finishes with success.
            fetchUserName();
        }
    }

    public final void fetchUserName() {
        VKRequest req = VKApi.users().get();
        req.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // The parsed model is cast to a user list; the first entry's name and photo are
                // logged before finishing with RESULT_OK.
                VKList<VKApiUser> data = (VKList<VKApiUser>) response.parsedModel;
                VKApiUser user = data.get(0);
                Logger.debug("User name", user.first_name + " " + user.last_name + " " +user.photo_200 + " ");
                finishWithResult(VkProvider.this, true);
            }

            @Override
            public void onError(VKError error) {
                showErrorDialog(VkProvider.this, error);
            }
        });
    }

    public final void uploadPhotoToWall() {
        // Progress stays visible through both the upload request and the wall post, and each exit
        // path hides it.
        showProgress("postPhotoToWall");
        final Uri photoUri = getIntent().getExtras().getParcelable("PARAM_FILE_URI");
        ParcelFileDescriptor pfd;
        try {
            // Opening can throw FileNotFoundException, which is handled at the bottom by finishing
            // with failure before any request is made.
            pfd = getContentResolver().openFileDescriptor(photoUri, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            // The whole image is decoded into memory, so the descriptor is closed right after
            // decoding, and any close error is ignored.
            final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
            try {
                pfd.close();
            } catch (IOException ignored) {
            }
            // The bitmap is uploaded JPEG-encoded at quality 0.9; the wall post happens only in
            // the success listener.
            VKApi.uploadWallPhotoRequest(new VKUploadImage(bitmap, VKImageParameters.jpgImage(0.9F)), 0, 0).executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    // The server now holds the photo, so the bitmap's memory is released before
                    // the wall post is built.
                    bitmap.recycle();

                    VKPhotoArray photoArray = (VKPhotoArray) response.parsedModel;
                    // The first uploaded photo is attached to a wall post owned by the signed-in
                    // user, with PARAM_TEXT from the intent as the message.
                    VKApiPhoto photo = photoArray.get(0);

                    VKList<VKAttachments.VKApiAttachment> attachments = new VKAttachments();
                    attachments.add(photo);

                    final VKRequest wall = VKApi.wall().post(VKParameters.from(
                            "owner_id", VKSdk.getAccessToken().userId,
                            "message", getIntent().getExtras().getString("PARAM_TEXT"),
                            "attachments", attachments));

                    wall.executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response2) {
                            hideProgress();
                            finishWithResult(VkProvider.this, true);
                        }

                        @Override
                        public void onError(VKError error) {

                            hideProgress();
                            showErrorDialog(VkProvider.this, error);
                        }

                        @Override
                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

                        }
                    });
                }

                @Override
                public void onError(VKError error) {

                    hideProgress();
                    // On upload failure, read access to the photo URI is revoked before the error
                    // dialog is shown.
                    revokeUriPermission(photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    showErrorDialog(VkProvider.this, error);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hideProgress();
            // A missing file ends with the failure code straight away, without an error dialog.
            finishActivity(false);
        }
    }

    public final void postLinkToWall() {
        showProgress("postToWall");
        VKList<VKAttachments.VKApiAttachment> attachments = new VKAttachments();
        VKApiLink link = new VKApiLink();
        // The link and the message come from the share settings, not from intent extras as in the
        // photo path.
        link.url = Settings.getInstance().getShareSettings().getShareLink();
        attachments.add(link);

        final VKRequest wall = VKApi.wall().post(VKParameters.from("owner_id", VKSdk.getAccessToken().userId, "message",
                Settings.getInstance().getShareSettings().getShareText(), "attachments", attachments));

        wall.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                hideProgress();
                finishWithResult(VkProvider.this, true);
            }

            @Override
            public void onError(VKError error) {

                hideProgress();
                showErrorDialog(VkProvider.this, error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

            }
        });
    }

    public final void showError(VKError error) {
        // An empty error message falls back to the generic error body; pressing OK and dismissing
        // both finish with failure, so the activity closes either way.
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                TextUtils.isEmpty(error.errorMessage) ? getString(R.string.general_pop_up_dialog_body_error) : error.errorMessage,
                getString(R.string.general_pop_up_dialog_btn_ok), null, this)
                .setDialogListener(new DialogActionListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogHandle) {
                        finishWithResult(VkProvider.this, false);
                    }

                    @Override
                    public void onDismiss(RedesignDialogFragmentDrawerSheetHandle dialogHandle) {
                        finishWithResult(VkProvider.this, false);
                    }
                });
    }

    /**
     * These static forwarders let the anonymous listeners reach the instance methods of the given
     * activity.
     */
    public static void finishWithResult(VkProvider self, boolean isSuccess) {
        self.finishActivity(isSuccess);
    }

    public static void showErrorDialog(VkProvider self, VKError error) {
        self.showError(error);
    }

    public static void retryShare(VkProvider self) {
        self.shareByAction();
    }

    public static String[] getScopes() {
        return scopes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {


            // The SDK returns false when the result is not a VK login result, and only then does
            // the base class handle it.
            if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken res) {

                    // A received token runs the action chosen in onCreateActivity.
                    retryShare(VkProvider.this);
                }

                @Override
                public void onError(VKError error) {

                    Logger.error("GT/VKProvider", "" + error.errorReason);
                    // offer a new login unless the user cancelled or denied access
                    if (error.errorReason != null && error.errorCode != -102
                            && !(error.errorCode == -101 && "user_denied".equalsIgnoreCase(error.errorReason))) {
                        DialogHelper.showDialog(
                                getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                                        error.toString(),
                                        getString(R.string.general_pop_up_dialog_btn_ok), null, null)
                                .setDialogListener(new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogHandle) {
                                        // Both the button and dismissal restart login with the
                                        // same scopes, so this loop repeats until a token arrives
                                        // or an error takes the else branch.
                                        VKSdk.login(VkProvider.this,
                                                getScopes());
                                    }

                                    @Override
                                    public void onDismiss(RedesignDialogFragmentDrawerSheetHandle dialogHandle) {
                                        VKSdk.login(VkProvider.this,
                                                getScopes());
                                    }
                                });
                    } else {
                        hideProgress();
                        // Finishes without calling setResult, unlike finishActivity.
                        finish();
                    }
                }
            })) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Progress is hidden so that it does not outlive the activity when the user backs out
        // mid-request.
        hideProgress();
        super.onBackPressed();
    }
}

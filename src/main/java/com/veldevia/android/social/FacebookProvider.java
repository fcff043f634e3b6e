package com.veldevia.android.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.veldevia.android.R;

import java.util.Arrays;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

import unnamed.BaseActivity;

/**
 * Facebook Provider, handling sharing a link or a photo on Facebook.
 * It first performs the login, if there is no valid access token, and then performs the sharing action.
 */
public class FacebookProvider extends BaseActivity {

    /** Handles callbacks from Facebook auth/sharing dialogs */
    private CallbackManager callbackManager;

    /** Current action type indicator requested by caller activity */
    private String paramType;

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // PARAM_TYPE selects the action; only "ACTION_SHARE_POST" and "ACTION_SHARE_PHOTO" lead to
        // sharing, compared ignoring case.
        paramType = getIntent().getStringExtra("PARAM_TYPE");

        // A missing type is treated as a launch error and fails fast instead of finishing quietly
        // with a result.
        if (paramType == null) {
            throw new RuntimeException("There is missing InteropConstants.PARAM_TYPE in launching intent");
        }

        // Stays false for any other type, so an unknown type shows the not-available toast and
        // finishes with RESULT_CANCELED.
        boolean canPresentShareDialog = false;

        if ("ACTION_SHARE_POST".equalsIgnoreCase(paramType)) {
            canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        } else if ("ACTION_SHARE_PHOTO".equalsIgnoreCase(paramType)) {
            canPresentShareDialog = ShareDialog.canShow(SharePhotoContent.class);
        }

        if (!canPresentShareDialog) {
            Toast.makeText(this, getString(R.string.Error_FacebookNotAvailable), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Created before login or sharing because both register their callbacks on it, and
            // onActivityResult forwards results to it.
            callbackManager = CallbackManager.Factory.create();

            // Log in first unless there is a valid access token
            if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
                loginWithFacebook();
            } else {
                dispatchShare();
            }
        }
    }

    /**
     * Method to register callback handler for Facebook log in, and start Facebook auth dialog.
     */
    public void loginWithFacebook() {

        // Registered before login starts so the outcome reaches this callback; success continues
        // straight to the share, while cancel and error finish with RESULT_CANCELED.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        dispatchShare();
                    }

                    @Override
                    public void onCancel() {
                        // Nothing to do, exit
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
        );

        // Only the "public_profile" permission is passed.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    /**
     * Method to dispatch desired sharing action.
     */
    private void dispatchShare() {
        // Other types never get here, because onBaseCreate has already finished the activity for
        // them.
        if ("ACTION_SHARE_POST".equalsIgnoreCase(paramType)) {
            sharePost();
        } else if ("ACTION_SHARE_PHOTO".equalsIgnoreCase(paramType)) {
            sharePhoto();
        }
    }

    /**
     * Builds photo share content and shares it.
     */
    private void sharePhoto() {
        Bundle extras = getIntent().getExtras();
        // The photo comes from the "PARAM_FILE_URI" extra of the launching intent.
        Uri mediaUri = (Uri) extras.getParcelable("PARAM_FILE_URI");

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(mediaUri)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareContent(content);
    }

    /**
     * Builds link share content and shares it.
     */
    private void sharePost() {
        // Link from "PARAM_SHARE_LINK" and text from "PARAM_SHARE_TEXT" of the launching intent.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getIntent().getStringExtra("PARAM_SHARE_LINK")))
                .setQuote(getIntent().getStringExtra(("PARAM_SHARE_TEXT")))
                .build();

        shareContent(content);
    }

    /**
     * Creates a {@link com.facebook.share.widget.ShareDialog} for sharing the content
     * and sets the activity result from the sharing outcome.
     *
     * @param content the links or images to share.
     */
    private void shareContent(ShareContent content) {
        ShareDialog shareDialog = new ShareDialog(this);
        // Every outcome sets a result and finishes: RESULT_OK only on success, RESULT_CANCELED on
        // cancel or error.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        shareDialog.show(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to callbackManager, which holds the login and share callbacks
        // registered above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}

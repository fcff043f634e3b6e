/*
 * Shares either a link with a quote or a single photo through the Facebook share dialog, then
 * finishes with RESULT_OK or RESULT_CANCELED. onCreateActivity picks the content type from the
 * PARAM_TYPE extra and checks that the dialog can show it. With a current, unexpired access token
 * it shares at once; otherwise it logs in first and resumes sharing when login succeeds. The login
 * and share callbacks both register on one CallbackManager, and onActivityResult feeds that
 * manager so results from either screen reach them.
 */
package com.veldevia.android.legacy.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;

import java.util.Arrays;

import com.facebook.FacebookCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookDialog;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

public class FacebookProvider extends LegacyBaseMapActivity {

	public String actionType;
	public CallbackManager callbackManager;

	@Override
	public void onCreateActivity(Bundle savedInstanceState) {

		// Compared case-insensitively below, so a value such as "action_share_photo" also selects
		// the photo share.
		actionType = getIntent().getStringExtra("PARAM_TYPE");

		if (actionType == null)
			throw new RuntimeException("There is missing InteropConstants.PARAM_TYPE in launching intent");

		// unknown action types are treated as not shareable
		boolean isValid;
		if ("ACTION_SHARE_POST".equalsIgnoreCase(actionType)) {
			// canShow reports whether the dialog can present this content class here; when it
			// cannot, the activity ends cancelled with a toast.
			isValid = ShareDialog.canShow(ShareLinkContent.class);
		} else if ("ACTION_SHARE_PHOTO".equalsIgnoreCase(actionType)) {
			isValid = ShareDialog.canShow(SharePhotoContent.class);
		} else {
			isValid = false;
		}

		if (!isValid) {
			Toast.makeText(this, getString(R.string.Error_FacebookNotAvailable), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			// Returning here leaves callbackManager unset and skips both login and sharing.
			return;
		}


		// Created before login or sharing starts, because both callback registrations need it and
		// onActivityResult forwards to it.
		callbackManager = CallbackManager.Factory.create();
		// share right away with a usable token, otherwise log in first
		if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
			shareByAction();
		} else {
			loginWithFacebook();
		}
	}

	public void loginWithFacebook() {

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Login success continues with the same action type that was chosen in
				// onCreateActivity.
				resumeShare(FacebookProvider.this);
			}

			@Override
			public void onCancel() {
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				error.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
			}

		});
		// Only the public_profile read permission is requested; the post itself goes through the
		// share dialog, not a publish permission.
		LoginManager.getInstance().logInWithReadPermissions(FacebookProvider.this, Arrays.asList("public_profile"));
	}

	public static void resumeShare(FacebookProvider provider) {
		provider.shareByAction();
	}

	public final void shareByAction() {
		// An action type other than the two share types does nothing here, but onCreateActivity
		// has already finished on those.
		if ("ACTION_SHARE_POST".equalsIgnoreCase(actionType)) {
			shareLink();
		} else if ("ACTION_SHARE_PHOTO".equalsIgnoreCase(actionType)) {
			sharePhoto();
		}
	}

	public final void sharePhoto() {
		// The photo URI comes from the launching intent's extras and becomes the single photo in
		// the shared content.
		Uri photoUri = getIntent().getExtras().getParcelable("PARAM_FILE_URI");

		SharePhoto photo = new SharePhoto.Builder()
				.setImageUrl(photoUri).build();

		ShareContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();

		showShareDialog(content);
	}

	public final void shareLink() {
		// The link comes from PARAM_SHARE_LINK and the quote from PARAM_SHARE_TEXT, both read from
		// the launching intent.
		ShareContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(getIntent().getStringExtra("PARAM_SHARE_LINK")))
				.setQuote(getIntent().getStringExtra("PARAM_SHARE_TEXT"))
				.build();

		showShareDialog(content);
	}

	public final void showShareDialog(ShareContent content) {
		// A new dialog is built for each share, and its callback sets RESULT_OK only on success;
		// cancel and error both end with RESULT_CANCELED.
		FacebookDialog<ShareContent<?, ?>, Sharer.Result> shareDialog = new ShareDialog(FacebookProvider.this);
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
			public void onError(FacebookException error) {
				error.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		shareDialog.show(content);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, neither the login callback nor the share callback would receive
		// the result of its screen.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyActivity() {

	}
}

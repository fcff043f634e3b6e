/*
 * Turns a bitmap into a shareable image in a task, then sends its URI to a share target picked by
 * an integer id. The task's pre-execute hook shows a progress dialog and its post-execute hook
 * hides it. The post-execute hook then calls shareToTarget, but only when the task returned data
 * and this dialog is still on screen. A progress request made while the fragment is not visible is
 * kept in progressPending and retried in onStart. shareUri keeps the last URI so deleteSharedFile
 * can revoke and delete it when a provider activity started with request code 33 returns.
 */
package com.veldevia.android.legacy.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.social.FacebookProvider;
import com.veldevia.android.legacy.social.VkProvider;
import com.veldevia.android.legacy.utils.SafeProgressDialog;

import java.io.File;

import unnamed.AppHelper;
import unnamed.AnalyticsTracker;
import unnamed.ApiResponse;
import unnamed.Logger;
import unnamed.ShareImageTask;

public class ShareableDialogFragment extends DialogFragment {
    /**
     * Overwritten by every shareToTarget call, including ids that start no provider activity;
     * deleteSharedFile acts on whatever value is here last.
     */
    public Uri shareUri = null;
    public SafeProgressDialog progressDialog;
    /**
     * Set when a progress dialog was asked for while the fragment was not visible; dismissProgress
     * clears it and onStart checks it.
     */
    public boolean progressPending;

    public void shareScreenshot(final Bitmap shareBitmap, final String emailSubject, final int sharePromoAppId, final String url) {
        // The logo is decoded again on each call and passed to the task with the screenshot; the
        // task's result data is later cast to Uri.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.top_driver_bg);

        ShareImageTask shareTask = new ShareImageTask(logo, shareBitmap) {
            @Override
            public void onPostExecute(ApiResponse contactLookupResult) {
                super.onPostExecute(contactLookupResult);
                dismissProgress();
                // If the dialog was closed while the task ran, or the task produced no data,
                // nothing is shared and no error is shown.
                if (contactLookupResult.getData() != null && getDialog() != null && getDialog().isShowing()) {
                    shareToTarget(emailSubject, sharePromoAppId, (Uri) contactLookupResult.getData(), url);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgress("shareScreenShot");
            }
        };
        AppHelper.executeTask(shareTask);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared even when no dialog exists, so a task that finishes before onStart cancels the
        // deferred dialog instead of leaving it to appear later.
        progressPending = false;
    }

    public void showProgress(String tag) {
        // isVisible is false before onStart or while hidden, so the request is deferred rather
        // than shown over an activity the fragment is not yet visible in.
        if (isVisible()) {
            showProgressDialog(tag, getString(R.string.WaitText));
        } else {
            progressPending = true;
        }
    }

    // 0: Facebook, 2: WhatsApp, 4: VK, 5: system chooser
    public final void shareToTarget(String emailSubject, int sharePromoAppId, Uri uri, String url) {
        // Stored before the switch, so unknown ids and the chooser and WhatsApp paths also replace
        // the previous URI.
        shareUri = uri;
        Intent intent = null;
        switch (sharePromoAppId) {
            case 5:
                Intent chooserIntent = new Intent(Intent.ACTION_SEND);
                chooserIntent.setType("image/*");
                // setFlags replaces all flags with the read grant, letting the receiving app open
                // the stream URI.
                chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                chooserIntent.putExtra(Intent.EXTRA_STREAM, uri);
                chooserIntent.putExtra(Intent.EXTRA_TEXT, emailSubject);
                // Started without a request code, so onActivityResult never sees 33 for this path
                // and the file is not deleted afterwards.
                startActivity(Intent.createChooser(chooserIntent, "Choose your way"));
                break;
            case 0:
                intent = new Intent(requireActivity(), FacebookProvider.class);
                break;
            case 2:
                // When WhatsApp is missing nothing is started and intent stays null, so no share
                // is tracked either.
                if (AppHelper.isPackageInstalled("com.whatsapp")) {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("image/*");
                    waIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    waIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    waIntent.putExtra(Intent.EXTRA_TEXT, emailSubject);
                    waIntent.setPackage("com.whatsapp");
                    startActivity(waIntent);
                }
                break;
            case 4:
                intent = new Intent(requireActivity(), VkProvider.class);
                break;
            default:
                break;
        }
        // Only ids 0 and 4 reach this block; the share is tracked before the start, so it is
        // counted even if startActivityForResult throws.
        if (intent != null) {
            AnalyticsTracker.getInstance().trackShare(Settings.getInstance().getUserProfile().getUserId(), Settings.getInstance().getCountrySettings().getCountryCode());
            try {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("PARAM_TYPE", "ACTION_SHARE_PHOTO");
                intent.putExtra("PARAM_FILE_URI", uri);
                intent.putExtra("PARAM_TEXT", emailSubject);
                // Request code 33 links this start to onActivityResult, which deletes the shared
                // file.
                startActivityForResult(intent, 33);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public final void deleteSharedFile() {
        // delete the shared file
        if (shareUri != null) {
            // The read grant is revoked before the file goes away; requireActivity throws if the
            // fragment is no longer attached.
            requireActivity().revokeUriPermission(shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The URI path is treated as a filesystem path; if no file exists at that path, only
            // the revoke takes effect.
            File file = new File(shareUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 33:
                // resultCode is ignored, so the file is removed whether the provider finished or
                // was cancelled.
                deleteSharedFile();
                break;
            default:
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //if we couldn't show a progress earlier, we try now
        if (progressPending) {
            showProgress("ShareableDialogFragment - onStart");
        }
    }

    //region Progress
    public void showProgressDialog(final String caller, final String text) {

        // Created once and reused; the caller tag given to the constructor is the one from the
        // first call, not later ones.
        if (progressDialog == null) {
            progressDialog = new SafeProgressDialog(
                    caller,
                    new SafeProgressDialog.OnTimeoutListener() {

                        @Override
                        public void onTimeout(String caller) {
                            onProgressTimeout(caller);
                        }
                    }
            );
        }

        // A dialog already on screen only has its text replaced, so repeated calls never stack
        // dialogs.
        if (progressDialog.isShowing()) {
            progressDialog.updateMessage(text);
        } else {
            progressDialog.show(requireActivity(), "", text, false, false);
        }
    }

    public void onProgressTimeout(String caller) {
        // The timeout is logged as a Throwable rather than thrown, so a long wait does not crash
        // the screen.
        Logger.logException(new Throwable("Mask progress dialog is showing for long time !" + "\n" + caller));
    }
    //endregion Progress

    /** The activity this dialog is shown over; null while it is not added. */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}

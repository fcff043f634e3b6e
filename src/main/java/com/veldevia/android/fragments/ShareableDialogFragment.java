/*
 * Base dialog fragment that builds a share image in a background task and hands its file Uri to a
 * chosen share target. shareScreenShot passes a background bitmap and the caller's overlay to
 * ShareTopDriverBuilderTask, with a progress mask shown while the task runs. sendShareIntent then
 * opens an in-app provider activity, the system chooser or WhatsApp, and reports the choice to
 * MixPanelNew. When a provider activity returns, the image file is deleted and its read grant
 * revoked. onStart and onStop also report to the New Relic state monitor.
 */
package com.veldevia.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.loaders.ShareTopDriverBuilderTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.social.FacebookProvider;
import com.veldevia.android.social.GooglePlusProvider;
import com.veldevia.android.social.VkProvider;
import com.veldevia.android.utils.DeviceUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import android.graphics.BitmapFactory;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.io.File;

@Instrumented
public class ShareableDialogFragment extends DialogFragment implements TraceFieldInterface {

    private ProgressDialog mMaskDialog;
    private Uri generatedFileUri;
    /**
     * Set when a mask is asked for while the fragment is not visible. onStart retries it, and
     * unmask clears it.
     */
    private boolean dialogShouldBeShown;

    protected void shareScreenShot(Bitmap overlay, final String shareText,
            final int shareProvider, final String popupType) {

        // Decoded anew on every share.
        Bitmap background = BitmapFactory.decodeResource(getResources(),
                R.drawable.top_driver_bg);

        ShareTopDriverBuilderTask task = new ShareTopDriverBuilderTask(
                background, overlay) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mask();
            }

            @Override
            protected void onPostExecute(LoaderResponse result) {
                super.onPostExecute(result);
                unmask();
                // If the user closed the dialog while the image was being built, nothing is
                // shared.
                if (result.getData() != null
                        && getDialog() != null
                        && getDialog().isShowing()) {

                    sendShareIntent(shareText, shareProvider,
                            (Uri) result.getData(), popupType);
                }
            }
        };
        DeviceUtils.compatExecuteOnExecutor(task);
    }

    /**
     * A null popupType counts as the VIP upgrade popup. Any other value is sent with the driver
     * popup event.
     */
    private void reportMixPanel(String action, String popupType) {
        if (popupType != null) {
            MixPanelNew.Instance().eventShareDriverPopup(action, popupType);
        } else {
            MixPanelNew.Instance().eventShareVipUpgradePopup(action);
        }
    }

    private void sendShareIntent(String shareText, final int shareProvider,
            Uri fileUri, String popupType) {
        Intent shareIntent = null;
        // Kept so onActivityResult can delete the file. Each call overwrites it, even for an
        // unmatched provider code.
        generatedFileUri = fileUri;
        // Codes 0, 1 and 4 open in-app provider activities for a result. Code 5 opens the system
        // chooser and code 2 opens WhatsApp directly, both without a result, so
        // removeGeneratedFile never runs for them.
        switch (shareProvider) {
        case 0:
            shareIntent = new Intent(getActivity(), FacebookProvider.class);
            reportMixPanel("FB", popupType);
            break;
        case 1:
            shareIntent = new Intent(getActivity(), GooglePlusProvider.class);
            reportMixPanel("G+", popupType);
            break;
        case 4:
            shareIntent = new Intent(getActivity(), VkProvider.class);
            reportMixPanel("VK", popupType);
            break;
        case 5:
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "Choose your way"));
            reportMixPanel("NATIVE", popupType);
            break;
        case 2:
            Intent whatsAppShareIntent = new Intent(Intent.ACTION_SEND);
            whatsAppShareIntent.setType("image/*");
            whatsAppShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsAppShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            whatsAppShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            whatsAppShareIntent.setPackage("com.whatsapp");
            startActivity(whatsAppShareIntent);
            reportMixPanel("WhatsApp", popupType);
            break;
        }

        // Only reached for codes 0, 1 and 4, so only those send the FacebookHelper share event.
        if (shareIntent != null) {

            FacebookHelper.getInstance().sendShareEvent(
                    Settings.getInstance().getUser().hasCompany(),
                    Settings.getInstance().getUserLoyaltyStatus().getName());
            try {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra("PARAM_TYPE",
                        "ACTION_SHARE_PHOTO");
                shareIntent.putExtra("PARAM_FILE_URI",
                        fileUri);
                shareIntent.putExtra("PARAM_TEXT", shareText);
                // Request code 33 is the one onActivityResult waits for before removing the file.
                startActivityForResult(shareIntent, 33);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, cancel included, removes the file.
        if (requestCode == 33) {
            removeGeneratedFile();
        }
    }

    private void removeGeneratedFile() {
        if (generatedFileUri != null) {
            getActivity().revokeUriPermission(generatedFileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The Uri's path is taken as a file system path.
            File file = new File(generatedFileUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void mask() {
        // While the fragment is hidden, no dialog is created, and only the flag records the
        // request.
        if (isVisible()) {
            mask(getString(R.string.WaitText));
        } else {
            // Shown later from onStart
            dialogShouldBeShown = true;
        }
    }

    public void mask(String text) {
        // Only one mask exists at a time: a second call keeps the first dialog and its text.
        if (mMaskDialog == null) {
            mMaskDialog = ProgressDialog.show(getActivity(), "", text, false,
                    false);
        }
    }

    public void unmask() {
        if (mMaskDialog != null) {
            try {
                mMaskDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Cleared even if dismiss failed, so the next mask creates a new dialog.
            mMaskDialog = null;
            dialogShouldBeShown = false;
        }
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // mask checks isVisible again, so if the fragment is still hidden the flag stays set for a
        // later start.
        if (dialogShouldBeShown)
            mask();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /** The agent's build plugin, which this build lacks, adds this to the classes it marks: no trace is kept. */
    @Override
    public void _nr_setTrace(Trace trace) {
    }
}

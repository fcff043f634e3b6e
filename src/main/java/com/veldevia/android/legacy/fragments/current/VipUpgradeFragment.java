/*
 * Shows a full-screen popup for the current ride's division upgrade, with the division image, a
 * share caption built from the division name, and a short sound. onActivityCreated loads the
 * current ride from AppConfig and calls populateViews only if the ride has a driver and a
 * division; otherwise it reports the ride state to Crashlytics and dismisses. populateViews fills
 * the views and wires close and share buttons that pass captureBitmap output to shareScreenshot.
 * It also starts loading the sound into a SoundPool, which onDestroyView releases.
 */
package com.veldevia.android.legacy.fragments.current;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.ShareableDialogFragment;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.AppHelper;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.DialogHelper;
import unnamed.RideDebugInfo;

public class VipUpgradeFragment extends ShareableDialogFragment {
    public Ride ride;
    public String shareText;

    /**
     * Created in populateViews and released in onDestroyView, so it is null before population and
     * after release.
     */
    public SoundPool soundPool;
    /**
     * Playback volume as a fraction of the music stream's maximum, computed once when the sound
     * starts loading.
     */
    public float volume;
    /**
     * Id returned by soundPool.load; the load-complete listener plays this id.
     */
    public int soundId;

    // Hides the close and share controls so they are left out of the captured screenshot.
    public final Bitmap captureBitmap() {
        getDialog().findViewById(R.id.img_close).setVisibility(View.INVISIBLE);
        getDialog().findViewById(R.id.share_group).setVisibility(View.INVISIBLE);
        getDialog().findViewById(R.id.lbl_share).setVisibility(View.INVISIBLE);
        // The cache is copied into an immutable ARGB_8888 bitmap before it is disabled, because
        // disabling discards the cached image.
        getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
        Bitmap bitmap = getDialog().findViewById(android.R.id.content).getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(false);
        getDialog().findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        getDialog().findViewById(R.id.share_group).setVisibility(View.VISIBLE);
        getDialog().findViewById(R.id.lbl_share).setVisibility(View.VISIBLE);
        return bitmap;
    }

    public final void populateViews() {
        Analytics.getInstance().trackVipUpgradePopup(ride);
        // Requires the ride and its division to be non-null, which onActivityCreated checks before
        // calling here.
        shareText = getString(R.string.WaitingForTaxi_DivisionUpgrade_Share_Template, ride.getDivision().getName());
        // With FTR enabled, the subtitle is replaced by the FTR message; otherwise the layout's
        // own subtitle text stays.
        if(Settings.getInstance().isFtrEnabled()) {
            final TextView subtitle = (TextView) getDialog().findViewById(R.id.txt_subtitle);
            subtitle.setText(getString(R.string.WaitingForTaxi_DivisionUpgrade_Message_FTR));
        }
        ((ImageView) getDialog().findViewById(R.id.img)).setImageResource(DialogHelper.getDivisionImageRes(ride.getDivision().getId()));

        getDialog().findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        getDialog().findViewById(R.id.top_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        getDialog().findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackVipUpgradeShare(ride, "facebook");
                // Every share button here passes a null share type, whereas TopDriverFragment
                // passes a per-popup label.
                shareScreenshot(captureBitmap(), shareText, 0, null);
            }
        });

        TextView btnVk = (TextView) getDialog().findViewById(R.id.btn_share_vk);
        if (ApplicationSettings.getInstance().isVkShareEnabled()) {
            btnVk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vkontakte_share, 0, 0);
            btnVk.setText(R.string.InviteFriends_VKontakte_Title);
        } else {
            btnVk.setVisibility(View.GONE);
        }
        btnVk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is rechecked on each click, so a click after VK sharing is turned
                // off does nothing.
                if (ApplicationSettings.getInstance().isVkShareEnabled()) {
                    Analytics.getInstance().trackVipUpgradeShare(ride, "vk");
                    shareScreenshot(captureBitmap(), shareText, 4, null);
                }
            }
        });

        TextView btnWhatsApp = (TextView) getDialog().findViewById(R.id.btn_share_whatsapp);
        if (AppHelper.isPackageInstalled("com.whatsapp")) {
            btnWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().trackVipUpgradeShare(ride, "whatsapp");
                    shareScreenshot(captureBitmap(), shareText, 2, null);
                }
            });
        } else {
            btnWhatsApp.setVisibility(View.GONE);
        }

        getDialog().findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other share buttons, this one records no analytics event.
                shareScreenshot(captureBitmap(), shareText, 5, null);
            }
        });

        // Allows up to two simultaneous streams on the music stream, though only one sound is
        // loaded.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        final AudioManager audioManager = (AudioManager) getHostActivity().getSystemService(Context.AUDIO_SERVICE);
        // The float cast keeps the division from truncating to 0; for example, a stream volume of
        // 6 out of a maximum of 15 gives 0.4 for both channels.
        volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The sound plays only in normal ringer mode; silent and vibrate modes both skip
                // playback.
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                        // Plays at priority 1, with no loop (0) and normal rate (1f).
                        soundPool.play(soundId, volume, volume, 1, 0, 1f);
                    }
                }
            }
        });
        // Loading is asynchronous and playback starts from the listener above once the sample is
        // ready, so the listener is registered before load is called.
        soundId = soundPool.load(getHostActivity(), R.raw.upgrade_diviision, 0);
    }

    @Override
    public void onDestroyView() {
        // Release frees the pool's resources, and setting the field to null makes a repeated
        // destroy skip the release.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ride = AppConfig.getInstance().getCurrentRide();
        // populateViews dereferences the division, so when there is no ride, or it lacks a driver
        // or division, the state is reported and the popup closes without populating.
        if(ride == null || ride.getDriver() == null || ride.getDivision() == null) {
            // The exception message holds the ride description when a ride exists, or a fixed note
            // when the ride is null.
            FirebaseCrashlytics.getInstance().recordException(new Exception(ride != null ? RideDebugInfo.describe(ride) : "onActivityCreated was called but ride was null"));
            dismissAllowingStateLoss();
            return;
        }
        populateViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getHostActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vip_upgrade);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.top_driver_background)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the popup be added after the activity has saved its state;
        // any IllegalStateException that is still thrown is ignored, so the popup is simply not
        // shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {}
    }
}

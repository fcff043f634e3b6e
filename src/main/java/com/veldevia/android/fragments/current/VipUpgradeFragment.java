/*
 * Shows a full-screen popup announcing the driver's division upgrade for the current ride, plays a
 * sound, and offers screenshot sharing like the badge popup. show() adds the fragment with a
 * commit that tolerates saved state, onCreateDialog builds a title-less full-screen dialog from
 * the vip_upgrade layout, and onActivityCreated loads the ride and either calls initUI or reports
 * to Crashlytics and dismisses. initUI builds the share text and image from the driver division,
 * wires the close and share buttons, and starts loading the sound, which plays from the
 * load-complete callback. onDestroyView releases the SoundPool.
 */
package com.veldevia.android.fragments.current;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.fragments.ShareableDialogFragment;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.ObjectSerializer;

public class VipUpgradeFragment extends ShareableDialogFragment{

	private Ride mRide;
	private String mShareText;
	/**
	 * Created in initUI and released in onDestroyView, so it stays null if initUI never ran.
	 */
	private SoundPool mSoundPool;
	/**
	 * Ratio of the current to the maximum music stream volume, used for both channels when the
	 * sound plays.
	 */
	private float curVolume ;
	/**
	 * Sample id returned by load; kept in a field because the load-complete callback reads it
	 * later.
	 */
	private int  sound_id;

	/**
	 * Same state-loss-tolerant add as in the badge popup; an IllegalStateException means the popup
	 * is not shown.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {

			FragmentTransaction fragmentTransaction = manager.beginTransaction();
			fragmentTransaction.add(this,tag);
			fragmentTransaction.commitAllowingStateLoss();
		}catch (IllegalStateException ignored){
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout root = new RelativeLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.vip_upgrade);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.top_driver_background)));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRide = AppProfile.getInstance().loadRide();
		// initUI dereferences the ride's driver division for the share text and image, so a null
		// ride or either null division skips it.
		if(mRide != null && mRide.getRideDivision() != null && mRide.getDriverDivision() != null) {
			initUI();
		} else {
			// The report carries the serialized ride when one exists, so the missing division can
			// be seen in the crash report.
			FirebaseCrashlytics.getInstance().recordException(new Exception(mRide != null ? ObjectSerializer.objectToString(mRide) : "onActivityCreated was called but ride was null"));
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDestroyView() {
		// The pool is released before the view goes away so its audio resources are freed, and the
		// field is cleared so a second call does nothing.
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDestroyView();
	}

	private void initUI() {
		ClientEvents.getInstance().eventDriverOnTheWayScreenUpgradeOverlayAppears(mRide);

		//initialize share text
		mShareText = getString(R.string.WaitingForTaxi_DivisionUpgrade_Share_Template, mRide.getDriverDivision().getName());

		// For the first ride, only the subtitle is replaced with the first-ride message; the
		// layout's default text is kept otherwise.
		if(Settings.getInstance().isFirstRide()) {
			((TextView) getDialog().findViewById(R.id.txt_subtitle)).setText(getString(R.string.WaitingForTaxi_DivisionUpgrade_Message_FTR));
		}

		((ImageView) getDialog().findViewById(R.id.img)).setImageResource(DisplayUtils.getClassVipUpgradeImageByType(mRide.getDriverDivision().getImageType()));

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
				ClientEvents.getInstance().eventDriverOnTheWayScreenUpgradeOverlayShare(mRide, "facebook");
				// Share calls here pass null as the popup type, since this popup has no badge
				// label.
				shareScreenShot(getScreenBitmap(), mShareText, 0, null);
			}
		});

		TextView shareGPlusVK = (TextView)getDialog().findViewById(R.id.btn_share_google);
		if(Settings.getInstance().isRussia()){
			shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vkontakte_share, 0, 0);
			shareGPlusVK.setText(R.string.InviteFriends_VKontakte_Title);
		} else {
			shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_google_share, 0, 0);
			shareGPlusVK.setText(R.string.InviteFriends_GooglePlus_Title);
		}

		shareGPlusVK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in the badge popup, the Russia setting is read at tap time: code 4 with "vk",
				// otherwise code 1 with "google_plus".
				if(Settings.getInstance().isRussia()) {
					ClientEvents.getInstance().eventDriverOnTheWayScreenUpgradeOverlayShare(mRide, "vk");
					shareScreenShot(getScreenBitmap(), mShareText, 4, null);
				} else {
					ClientEvents.getInstance().eventDriverOnTheWayScreenUpgradeOverlayShare(mRide, "google_plus");
					shareScreenShot(getScreenBitmap(), mShareText, 1, null);
				}
			}
		});

		// WhatsApp slot: used for WhatsApp (code 2) when its package is installed, turned into
		// Google+ (code 1) in Russia, and hidden otherwise.
		final TextView shareWhatsAppGPlus = (TextView)(getDialog().findViewById(R.id.btn_share_whatsapp));

		//logic to set Whatsapp/Gplus
		if(DeviceUtils.isAppPackageExist("com.whatsapp")){
			shareWhatsAppGPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClientEvents.getInstance().eventDriverOnTheWayScreenUpgradeOverlayShare(mRide, "whatsapp");
					shareScreenShot((getScreenBitmap()), mShareText, 2, null);
				}
			});
		} else if (Settings.getInstance().isRussia()) {
			shareWhatsAppGPlus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_google_share, 0, 0);
			shareWhatsAppGPlus.setText(R.string.InviteFriends_GooglePlus_Title);
			shareWhatsAppGPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClientEvents.getInstance().eventDriverOnTheWayScreenUpgradeOverlayShare(mRide, "google_plus");
					shareScreenShot((getScreenBitmap()), mShareText, 1, null);
				}
			});
		} else {
			shareWhatsAppGPlus.setVisibility(View.GONE);
		}


		getDialog().findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "more" share uses code 5 and logs no analytics event.
				shareScreenShot((getScreenBitmap()), mShareText, 5, null);
			}
		});

		// At most 2 streams play at once; the stream type 3 is AudioManager.STREAM_MUSIC, matching
		// the volume read below.
		mSoundPool = new SoundPool (2,3,0);
		final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		 // The cast makes this a float division; for example a volume of 5 out of 15 gives 0.333
		 // instead of integer 0.
		 curVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// The listener is set before load is called so a completion is not missed; it plays only
		// in normal ringer mode, once (loop 0) at normal rate (1f).
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)// check if you are in silent or vibrate mode
					soundPool.play(sound_id, curVolume, curVolume, 1, 0, 1f);
			}
		});
		// load returns the id at once while loading goes on in the background, so playback happens
		// in the callback above.
		sound_id = mSoundPool.load(getActivity(), R.raw.upgrade_diviision,0 );
	}

	/**
	 * @return Bitmap of current screen DialogFragment
	 */
	private Bitmap getScreenBitmap(){
		// Hides the close button and share controls so the capture shows only the upgrade content.
		getDialog().findViewById(R.id.img_close).setVisibility(View.INVISIBLE);
		getDialog().findViewById(R.id.share_group).setVisibility(View.INVISIBLE);
		getDialog().findViewById(R.id.lbl_share).setVisibility(View.INVISIBLE);
		getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
		// Copied into its own immutable bitmap before the cache is disabled on the next line.
		Bitmap backBitmap = getDialog().findViewById(android.R.id.content).getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(false);
		// The hidden controls are shown again right after the capture.
		getDialog().findViewById(R.id.img_close).setVisibility(View.VISIBLE);
		getDialog().findViewById(R.id.share_group).setVisibility(View.VISIBLE);
		getDialog().findViewById(R.id.lbl_share).setVisibility(View.VISIBLE);
		return backBitmap;
	}
}

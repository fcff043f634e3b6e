/*
 * Shows a full-screen badge popup for the driver of the current ride, picked by the popup id
 * inside the PopupDetails passed as the "param_popup_details" argument. show() adds the fragment
 * with a commit that tolerates saved state, onCreateDialog builds a title-less full-screen dialog
 * from the top_driver layout, and onActivityCreated reads the arguments and calls initUI. initUI
 * fills the title, subtitle, image, share text and share type for the matching badge and wires the
 * close and share buttons. Each share button logs an analytics event and then passes
 * getScreenBitmap's capture, mShareText, a channel code and mPopupType to the inherited
 * shareScreenShot.
 */
package com.veldevia.android.fragments.current;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.fragments.ShareableDialogFragment;
import com.veldevia.android.model.PopupDetails;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;

/**
 * DialogFragment that displays Popup of different types:
 * Top100,Top10,Top1,Top10 Percent,Birthday,Birthday Week,Hobby,Returned Driver
 */
public class TopDriverFragment extends ShareableDialogFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof IShareScreen) {
		}

	}


	/**
	 * Read from the fragment arguments in onActivityCreated; its popup id selects the badge branch
	 * in initUI.
	 */
	private PopupDetails mPopupDetails;
	private Ride mRide;
	/**
	 * Text handed to shareScreenShot by every share button; set by the matched badge branch.
	 */
	private String mShareText;
	/**
	 * Badge label such as "Top10%" passed as the last argument of shareScreenShot, so it is only
	 * set when a known popup id matched.
	 */
	private String mPopupType;

	/**
	 * Adds the fragment through its own transaction with commitAllowingStateLoss, so showing it
	 * after the activity saved its state does not throw. Any IllegalStateException from the
	 * transaction is swallowed, and the popup is then simply not shown.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			FragmentTransaction fragmentTransaction = manager.beginTransaction();
			fragmentTransaction.add(this, tag);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout root = new RelativeLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView, so this call has to come first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.top_driver);
		// The colored window background plus MATCH_PARENT on both axes below makes the popup cover
		// the whole screen instead of showing as a small centred dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.top_driver_background)));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	/**
	 * initUI runs here rather than earlier because it looks up views through getDialog(), which
	 * exists only after onCreateDialog has set the content view.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both a missing bundle and a bundle without the popup details key fail fast, since every
		// branch of initUI dereferences mPopupDetails.
		if (getArguments() == null || getArguments().get("param_popup_details") == null) {
			throw new IllegalStateException("You must supply arguments with popup details through setArguments()");
		}
		mPopupDetails = (PopupDetails) getArguments().getSerializable("param_popup_details");
		initUI();
	}

	/**
	 * Init UI elements with appropriate texts, images, etc
	 */
	private void initUI() {
		mRide = AppProfile.getInstance().loadRide();
		TextView textViewTitle = (TextView) getDialog().findViewById(R.id.txt_title);
		TextView textViewSubTitle = (TextView) getDialog().findViewById(R.id.txt_subtitle);

		// The appearance event is logged before the id is matched, so it is also sent for unknown
		// ids that are dismissed right after.
		ClientEvents.getInstance().eventDriverOnTheWayScreenDriverOverlayAppears(mRide, mPopupDetails.getPopupId());

		//Top100
		if (Enums.DriverBadge.top100.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			// Ids are compared to the Enums.DriverBadge constants ignoring case, in a fixed order;
			// the first match sets all five UI values and the share fields.
			textViewTitle.setText(R.string.top_driver_title_top_100);
			textViewSubTitle.setText(R.string.top_driver_subtitle_top_100);
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.top100);
			mShareText = getActivity().getString(R.string.top_driver_share_text_top_100);
			mPopupType = "Top100";
		}
		//Top 10
		else if (Enums.DriverBadge.top10.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			textViewTitle.setText(R.string.top_driver_title_top_10);
			textViewSubTitle.setText(R.string.top_driver_subtitle_top_10);
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.top10);
			mShareText = getActivity().getString(R.string.top_driver_share_text_top_10);
			mPopupType = "Top10";
		}
		//Top 1
		else if (Enums.DriverBadge.top1.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			textViewTitle.setText(R.string.top_driver_title_top_1);
			textViewSubTitle.setText(R.string.top_driver_subtitle_top_1);
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.top1);
			mShareText = getActivity().getString(R.string.top_driver_share_text_top_1);
			mPopupType = "Top1";
		}
		//Top 10 Percent
		else if (Enums.DriverBadge.top10Percent.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			textViewTitle.setText(R.string.top_driver_title_top_10_percent);
			textViewSubTitle.setText(R.string.top_driver_subtitle_top_10_percent);
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.top10percent);
			mShareText = getActivity().getString(R.string.top_driver_share_text_top_10_percent);
			mPopupType = "Top10%";
		}
		//Birthday
		else if (Enums.DriverBadge.birthday.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			textViewTitle.setText(R.string.top_driver_title_birthday);
			textViewSubTitle.setText(R.string.top_driver_subtitle_birthday);
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.driverbirthday);
			mShareText = getActivity().getString(R.string.top_driver_share_text_birthday);
			mPopupType = "Birthday";

		}
		//Birthday Week
		else if (Enums.DriverBadge.birthdayWeek.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			textViewTitle.setText(R.string.top_driver_title_birthday_week);
			textViewSubTitle.setText(R.string.top_driver_subtitle_birthday_week);
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.driverbirthday);
			mShareText = getActivity().getString(R.string.top_driver_share_text_birthday_week);
			mPopupType = "BirthdayWeek";
		}
		//Hobby
		else if (Enums.DriverBadge.hobby.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			// The hobby badge hides the title and subtitle but keeps their space (INVISIBLE, not
			// GONE), and shows group_hobby with the popup data as text instead.
			textViewTitle.setVisibility(View.INVISIBLE);
			textViewSubTitle.setVisibility(View.INVISIBLE);
			getDialog().findViewById(R.id.group_hobby).setVisibility(View.VISIBLE);
			((TextView) getDialog().findViewById(R.id.txt_hobby)).setText(mPopupDetails.getData().toString());
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.driverhobby);
			// The hobby text from getData() is also formatted into the share text, so the hobby
			// and returned-driver branches need non-null data.
			mShareText = getActivity().getString(R.string.top_driver_share_text_hobby, mPopupDetails.getData().toString());
			mPopupType = "Hobby";
		}
		//Returned Driver
		else if (Enums.DriverBadge.returnedDriver.equalsIgnoreCase(mPopupDetails.getPopupId())) {
			textViewTitle.setText(R.string.top_driver_title_returned_driver);
			// Here the popup data is formatted into the subtitle string rather than shown in a
			// separate view.
			textViewSubTitle.setText(getString(R.string.top_driver_subtitle_returned_driver, mPopupDetails.getData().toString()));
			((ImageView) getDialog().findViewById(R.id.img)).setImageResource(R.drawable.helloagain);
			mShareText = getActivity().getString(R.string.top_driver_share_text_returned_driver);
			mPopupType = "ReturnedDriver";
		}
		else {
			// An id that matches no badge closes the popup at once; an IllegalStateException from
			// the dismissal is only printed.
			try {
				dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Returning here leaves the buttons without listeners, since the dialog is already
			// being dismissed.
			return;
		}

		getDialog().findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		// Tapping top_group closes the popup just like the close button.
		getDialog().findViewById(R.id.top_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		getDialog().findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientEvents.getInstance().eventDriverOnTheWayScreenDriverOverlayShare(mRide, "facebook");
				// Channel code 0 goes with the "facebook" analytics label.
				shareScreenShot(getScreenBitmap(), mShareText, 0, mPopupType);
			}
		});

		// This button shows as VKontakte when the Russia setting is on and as Google+ otherwise.
		TextView shareGPlusVK = (TextView) getDialog().findViewById(R.id.btn_share_google);
		if (Settings.getInstance().isRussia()) {
			shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vkontakte_share, 0, 0);
			shareGPlusVK.setText(R.string.InviteFriends_VKontakte_Title);
		} else {
			shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_google_share, 0, 0);
			shareGPlusVK.setText(R.string.InviteFriends_GooglePlus_Title);
		}
		shareGPlusVK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Russia setting is read again on click, so the event label and channel code
				// (4 for "vk", 1 for "google_plus") follow the setting at tap time, not the label
				// set above.
				if (Settings.getInstance().isRussia()) {
					ClientEvents.getInstance().eventDriverOnTheWayScreenDriverOverlayShare(mRide, "vk");
					shareScreenShot(getScreenBitmap(), mShareText, 4, mPopupType);
				} else {
					ClientEvents.getInstance().eventDriverOnTheWayScreenDriverOverlayShare(mRide, "google_plus");
					shareScreenShot(getScreenBitmap(), mShareText, 1, mPopupType);
				}
			}
		});

		// This slot shares to WhatsApp when the com.whatsapp package is installed; otherwise, in
		// Russia, it takes over Google+ because the Google slot shows VKontakte there, and
		// elsewhere it is hidden.
		TextView shareWhatsAppGPlus = (TextView) getDialog().findViewById(R.id.btn_share_whatsapp);

		//logic to set Whatsapp/Gplus
		if (DeviceUtils.isAppPackageExist("com.whatsapp")) {
			shareWhatsAppGPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClientEvents.getInstance().eventDriverOnTheWayScreenDriverOverlayShare(mRide, "whatsapp");
					// Channel code 2 goes with the "whatsapp" label; the button keeps its layout
					// icon and text.
					shareScreenShot(getScreenBitmap(), mShareText, 2, mPopupType);
				}
			});
		} else if (Settings.getInstance().isRussia()) {
			// Reused as a Google+ button with channel code 1, the same code the Google slot uses
			// outside Russia.
			shareWhatsAppGPlus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_google_share, 0, 0);
			shareWhatsAppGPlus.setText(R.string.InviteFriends_GooglePlus_Title);
			shareWhatsAppGPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClientEvents.getInstance().eventDriverOnTheWayScreenDriverOverlayShare(mRide, "google_plus");
					shareScreenShot(getScreenBitmap(), mShareText, 1, mPopupType);
				}
			});
		} else {
			// GONE removes the button from the layout, so the other share buttons take its space.
			shareWhatsAppGPlus.setVisibility(View.GONE);
		}

		// The "more" button uses channel code 5 and, unlike the other share buttons, logs no
		// analytics event.
		getDialog().findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareScreenShot(getScreenBitmap(), mShareText, 5, mPopupType);
			}
		});
	}

	/**
	 * @return Bitmap of current screen DialogFragment
	 */
	private Bitmap getScreenBitmap() {
		// The close button, share buttons and share label are hidden first so the screenshot shows
		// only the popup content.
		getDialog().findViewById(R.id.img_close).setVisibility(View.INVISIBLE);
		getDialog().findViewById(R.id.share_group).setVisibility(View.INVISIBLE);
		getDialog().findViewById(R.id.lbl_share).setVisibility(View.INVISIBLE);
		getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
		// The cached image is copied into an immutable ARGB_8888 bitmap because disabling the
		// cache on the next line may free the original.
		Bitmap backBitmap = getDialog().findViewById(android.R.id.content).getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(false);
		// Visibility is restored after the copy, so the user sees the buttons again once the
		// capture is done.
		getDialog().findViewById(R.id.img_close).setVisibility(View.VISIBLE);
		getDialog().findViewById(R.id.share_group).setVisibility(View.VISIBLE);
		getDialog().findViewById(R.id.lbl_share).setVisibility(View.VISIBLE);
		return backBitmap;
	}

}

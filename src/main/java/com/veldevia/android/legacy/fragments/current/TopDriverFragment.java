/*
 * Shows a full-screen achievement popup whose artwork, texts and share caption are chosen by the
 * popup id in the fragment arguments. onCreateDialog builds the dialog from the top_driver layout.
 * onActivityCreated then reads the PopupDetails argument and calls populateViews, which fills the
 * views, stores shareText and shareType, and wires the close and share buttons. Each share button
 * captures the dialog content with captureBitmap and passes it, with the stored caption and type,
 * to shareScreenshot from the parent class. show adds the fragment with a state-loss-tolerant
 * commit, so the popup can be raised after the activity has saved its state.
 */
package com.veldevia.android.legacy.fragments.current;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import com.veldevia.android.legacy.model.PopupDetails;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import unnamed.AppHelper;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.AchievementKeys;

public class TopDriverFragment extends ShareableDialogFragment {
    /**
     * Caption for shared screenshots, set by the matching branch in populateViews and read by the
     * share listeners only at click time; it stays null when populateViews dismisses for an
     * unknown id.
     */
    public String shareText;
    /**
     * Label passed as the last argument of shareScreenshot, for example "Top10%" for the
     * top-ten-percent popup.
     */
    public String shareType;
    public PopupDetails popupDetails;
    /**
     * Current ride fetched in populateViews and passed to every analytics call, so share events
     * are tied to the same ride as the popup view.
     */
    public Ride ride;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The popup details are required because populateViews picks its branch from them, so a
        // missing bundle or key fails at once instead of showing an empty dialog.
        if ((getArguments() == null) || getArguments().get("param_popup_details") == null) {
            throw new IllegalStateException("You must supply arguments with popup details through setArguments()");
        }
        popupDetails = (PopupDetails) getArguments().getSerializable("param_popup_details");
        // Called after super, so getDialog() returns the dialog built in onCreateDialog, whose
        // views populateViews looks up.
        populateViews();
    }

    public final void populateViews() {
        ride = AppConfig.getInstance().getCurrentRide();
        final TextView title = ((TextView) getDialog().findViewById(R.id.txt_title));
        final TextView subtitle = ((TextView) getDialog().findViewById(R.id.txt_subtitle));

        // Tracked before the id is matched, so an id that leads to dismissal is still recorded.
        Analytics.getInstance().trackTopDriverPopup(ride, popupDetails.getPopupId());
        // Ids are compared ignoring case, so an id that differs from TOP_100_KEY only in letter
        // case still shows the top-100 popup.
        if (AchievementKeys.TOP_100_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_top_100);
            subtitle.setText(R.string.top_driver_subtitle_top_100);
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.top100);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_top_100);
            this.shareType = "Top100";
        } else if (AchievementKeys.TOP_10_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_top_10);
            subtitle.setText(R.string.top_driver_subtitle_top_10);
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.top10);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_top_10);
            this.shareType = "Top10";
        } else if (AchievementKeys.TOP_1_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_top_1);
            subtitle.setText(R.string.top_driver_subtitle_top_1);
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.top1);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_top_1);
            this.shareType = "Top1";
        } else if (AchievementKeys.TOP_10_PERCENT_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_top_10_percent);
            subtitle.setText(R.string.top_driver_subtitle_top_10_percent);
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.top10percent);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_top_10_percent);
            this.shareType = "Top10%";
        }
        else if(AchievementKeys.BIRTHDAY_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_birthday);
            subtitle.setText(R.string.top_driver_subtitle_birthday);
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.driverbirthday);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_birthday);
            this.shareType = "Birthday";
        }
        else if(AchievementKeys.BIRTHDAY_WEEK_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_birthday_week);
            subtitle.setText(R.string.top_driver_subtitle_birthday_week);
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.driverbirthday);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_birthday_week);
            this.shareType = "BirthdayWeek";
        }
        else if(AchievementKeys.HOBBY_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            // The hobby popup replaces the title and subtitle with the hobby group; INVISIBLE
            // rather than GONE keeps their space in the layout.
            title.setVisibility(View.INVISIBLE);
            subtitle.setVisibility(View.INVISIBLE);
            this.getDialog().findViewById(R.id.group_hobby).setVisibility(View.VISIBLE);
            final TextView hobby = (TextView) this.getDialog().findViewById(R.id.txt_hobby);
            // Hobby and returned-driver popups need getData() to be non-null, because its string
            // form is shown and inserted into the share caption.
            hobby.setText(popupDetails.getData().toString());
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.driverhobby);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_hobby, popupDetails.getData().toString());
            this.shareType = "Hobby";
        }
        else if(AchievementKeys.RETURNED_DRIVER_KEY.equalsIgnoreCase(popupDetails.getPopupId())) {
            title.setText(R.string.top_driver_title_returned_driver);
            // The subtitle resource is a format template filled with the popup data.
            subtitle.setText(getString(R.string.top_driver_subtitle_returned_driver, popupDetails.getData().toString()));
            setImageSafely((ImageView) getDialog().findViewById(R.id.img), R.drawable.helloagain);
            this.shareText = this.getHostActivity().getString(R.string.top_driver_share_text_returned_driver);
            this.shareType = "ReturnedDriver";
        }
        else {
            // An unknown id closes the popup and returns before any listener is attached; an
            // IllegalStateException from the dismissal is printed and ignored.
            try {
                dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        }

        getDialog().findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Tapping the top area closes the popup the same way the close icon does.
        getDialog().findViewById(R.id.top_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        getDialog().findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackTopDriverShare(ride, "facebook");
                // The bitmap is captured at click time, so it reflects the texts and image set
                // above.
                shareScreenshot(captureBitmap(), shareText, 0, shareType);
            }
        });

        TextView btnVk = (TextView) getDialog().findViewById(R.id.btn_share_vk);
        // The VK button is shown only while VK sharing is enabled, and its listener rechecks the
        // setting on each click, so a click after the setting is turned off does nothing.
        if (ApplicationSettings.getInstance().isVkShareEnabled()) {
            btnVk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vkontakte_share, 0, 0);
            btnVk.setText(R.string.InviteFriends_VKontakte_Title);
        } else {
            btnVk.setVisibility(View.GONE);
        }
        btnVk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationSettings.getInstance().isVkShareEnabled()) {
                    Analytics.getInstance().trackTopDriverShare(ride, "vk");
                    shareScreenshot(captureBitmap(), shareText, 4, shareType);
                }
            }
        });

        TextView btnWhatsApp = (TextView) getDialog().findViewById(R.id.btn_share_whatsapp);
        // WhatsApp sharing is offered only when its package is installed; otherwise the button is
        // hidden and gets no listener.
        if (AppHelper.isPackageInstalled("com.whatsapp")) {
            btnWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().trackTopDriverShare(ride, "whatsapp");
                    shareScreenshot(captureBitmap(), shareText, 2, shareType);
                }
            });
        } else {
            btnWhatsApp.setVisibility(View.GONE);
        }

        getDialog().findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other share buttons, this one records no analytics event.
                shareScreenshot(captureBitmap(), shareText, 5, shareType);
            }
        });
    }

    // Hides the close and share controls so they are left out of the captured screenshot.
    public final Bitmap captureBitmap() {
        getDialog().findViewById(R.id.img_close).setVisibility(View.INVISIBLE);
        getDialog().findViewById(R.id.share_group).setVisibility(View.INVISIBLE);
        getDialog().findViewById(R.id.lbl_share).setVisibility(View.INVISIBLE);
        // The cache renders the content view while the controls are hidden; the copy into an
        // immutable ARGB_8888 bitmap is taken before the cache is disabled, because disabling it
        // discards the cached image.
        getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
        Bitmap bitmap = getDialog().findViewById(android.R.id.content).getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        getDialog().findViewById(android.R.id.content).setDrawingCacheEnabled(false);
        // The controls are restored right after capture, so the user sees them again once the
        // screenshot is taken.
        getDialog().findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        getDialog().findViewById(R.id.share_group).setVisibility(View.VISIBLE);
        getDialog().findViewById(R.id.lbl_share).setVisibility(View.VISIBLE);
        return bitmap;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getHostActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog has no title bar, fills the whole window and shows the top_driver_background
        // colour behind the layout.
        final Dialog dialog = new Dialog(getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.top_driver);
        dialog.getWindow().setBackgroundDrawableResource(R.color.top_driver_background);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss lets the popup be added after the activity has saved its
            // state; any IllegalStateException that is still thrown is ignored, and the popup is
            // then simply not shown.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {}
    }

    /**
     * Decoding a large drawable can run out of memory; the error is swallowed so the popup still
     * opens, with the image view left as it was.
     */
    public final void setImageSafely(ImageView img, int redId) {
        try {
            img.setImageResource(redId);
        } catch (OutOfMemoryError ignored) {}
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

/*
 * Shows a high-demand popup whose icon, title, subtitle and close-button text come from an
 * AvailableDivisionMedia passed in the arguments. onCreateDialog reads that media before
 * onCreateView runs. If the media is missing, the dialog dismisses itself and onCreateView
 * inflates nothing. show and onDestroyView report opening and closing to AnalyticsTracker, and
 * tapping outside, cancelling or pressing the button all end in a dismissal that tolerates state
 * loss.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.AvailableDivisionMedia;
import com.squareup.picasso.Picasso;

import unnamed.AnalyticsTracker;

public class HighDemandDialog extends DialogFragment {
    /**
     * Argument key under which callers must store the serializable media.
     */
    public static String mediaArgumentKey = "AVAILABLE_DIVISION_MEDIA";
    public AvailableDivisionMedia media;

    public final void dismissSelf() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //You can have dialog or fullscreen content in this dialog fragment
        setShowsDialog(true);

        Dialog dialog = getDialog();
        // Touching outside cancels the dialog, which reaches onCancel and from there dismissSelf.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupHighDemandTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //Override title bar and use Dialog's own layout
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // onCreateView reads media and runs after this method, so media must be set here. Without
        // arguments or media the dialog dismisses itself.
        if (getArguments() != null) {
            media = (AvailableDivisionMedia) getArguments().getSerializable(mediaArgumentKey);
        }
        if (getArguments() == null || media == null) {
            dismissAllowingStateLoss();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view leaves the dialog empty while the dismissal requested in
        // onCreateDialog takes effect.
        if (media == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.high_demand_dialog, container, false);
        ImageView imageView = view.findViewById(R.id.high_demand_img);
        // The remote icon is loaded only when a URL is present; otherwise the image set in the
        // layout stays.
        if (!TextUtils.isEmpty(media.getHighDemandBannerIcon())) {
            Picasso.get().load(media.getHighDemandBannerIcon())
                    .placeholder(R.drawable.surge_arrow_big)
                    .into(imageView);
        }
            ((TextView) view.findViewById(R.id.high_demand_dialog_title)).setText(media.getHighDemandPopupTitle());
            ((TextView) view.findViewById(R.id.high_demand_dialog_subtitle)).setText(media.getHighDemandPopupSubtitle());
            TextView button = (TextView) view.findViewById(R.id.high_demand_accept_btn);
            button.setText(media.getHighDemandPopupCloseButton());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clear the dismiss message of a retained dialog
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        // Reported each time the view is destroyed, however the dialog was closed.
        AnalyticsTracker.getInstance().trackHighDemandClosed();
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Reported on every call to show, before the transaction is committed.
        AnalyticsTracker.getInstance().trackHighDemandShown();
        ft.commitAllowingStateLoss();
    }
}

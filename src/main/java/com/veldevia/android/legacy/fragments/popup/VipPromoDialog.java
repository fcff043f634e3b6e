/*
 * Shows a VIP promotion popup whose header and body text depend on the UK setting. show always
 * adds it through a fragment transaction, with no drawer-sheet path. onActivityCreated fills the
 * texts and wires the order button. That button dismisses the dialog and then notifies the
 * CardDialogListener in popupListener, when setCallback supplied one. Cancelling also dismisses.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.FrameLayoutWithTextView;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.CardDialogListener;

@SuppressLint("ValidFragment")
public class VipPromoDialog extends RedesignDialogFragmentDrawerSheetHandle {

    public VipPromoDialog(LegacyBaseMapActivity activity) {
        super(activity);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss avoids the exception commit throws after the activity has saved
        // its state, at the cost of possibly losing the dialog on restore.
        transaction.commitAllowingStateLoss();
    }

    public void setCallback(CardDialogListener callback) {
        this.popupListener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_promo_dialog, container, false);
        // Consume touches so they do not reach the views below
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    public final void populateViews() {
        // The UK setting selects its own title and body strings; every other region gets the
        // default pair.
        if (Settings.getInstance().isUk()) {
            ((FrameLayoutWithTextView) getView().findViewById(2131362821)).setText(getResources().getString(R.string.VipBadge_body_uk));
            ((TextView) getView().findViewById(R.id.lbl_header)).setText(getResources().getString(R.string.VipBadge_title_uk));
        } else {
            ((FrameLayoutWithTextView) getView().findViewById(2131362821)).setText(getResources().getString(R.string.VipBadge_body));
            ((TextView) getView().findViewById(R.id.lbl_header)).setText(getResources().getString(R.string.VipBadge_title));
        }
        getView().findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener is told, so the popup closes whatever
                // the listener does.
                dismiss();
                if (popupListener != null) {
                    ((CardDialogListener) popupListener).onDialogAction(VipPromoDialog.this);
                }
            }
        });
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The explicit dismiss makes a back press or outside tap remove the fragment as well as
        // cancel the dialog.
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // The cancelable flag is left at its default here, so the onCancel path above can be
        // reached.
        populateViews();
    }

    /**
     * Public no-argument constructor lets the fragment framework recreate the dialog.
     */
    public VipPromoDialog() {
    }

}

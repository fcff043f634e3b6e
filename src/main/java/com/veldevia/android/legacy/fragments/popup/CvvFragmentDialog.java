/*
 * Dialog with a single confirm button. Like the card expiry dialog, it shows as a drawer sheet
 * when both the redesign config and useDrawerSheet are on, and otherwise as a plain fragment. The
 * confirm tap goes to the CardDialogListener in popupListener, or dismisses the dialog when none
 * is set.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import unnamed.AppConfig;
import unnamed.CardDialogListener;

@SuppressLint("ValidFragment")
public class CvvFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    @Override
    public void show(FragmentManager manager, String tag) {
        // When both flags are on, only the drawer sheet is shown and no fragment transaction is
        // committed.
        if (AppConfig.getInstance().isRedesignEnabled() && useDrawerSheet) {
            showDrawerSheet();
        } else {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // Runs after onCreateView and calls getView() with no null check, so the view must exist
        // by this point.
        setupConfirmButton();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that implements CardDialogListener becomes the popup listener.
        if (activity instanceof CardDialogListener) {
            this.popupListener = (CardDialogListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cvv_popup_fragment_dialog, container, false);
        // avoid touch events affecting other fragments
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // consume this event
                return true;
            }
        });
        return v;
    }

    /**
     * Wires only btn_yes.
     */
    public final void setupConfirmButton() {
        ((TextView) getView().findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, onPositiveButtonClicked decides whether to dismiss. Without
                // one, a plain dismiss() closes the dialog.
                if (popupListener != null) {
                    ((CardDialogListener) popupListener).onPositiveButtonClicked(CvvFragmentDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

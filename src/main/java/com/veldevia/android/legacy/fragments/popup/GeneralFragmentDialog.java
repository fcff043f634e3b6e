/*
 * Shows a generic message pop-up with an optional title, body, comment and yes/no buttons, either
 * in the host activity's drawer sheet or as a dialog fragment. show() picks the path from
 * activityMode. In activity mode it reads the arguments Bundle and hands the fields to the base
 * class's showDrawerSheet. Otherwise it adds itself through a transaction, and the lifecycle then
 * reads the arguments in onCreate and binds the views in onActivityCreated. On either path a
 * button press goes to popupListener when one is set, and otherwise dismisses the pop-up.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.DrawerSheetHandleListener;

@SuppressLint("ValidFragment")
public class GeneralFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    /**
     * Passes the activity to the base class, so the drawer-sheet path and string lookups can use
     * it without the fragment being attached.
     */
    public GeneralFragmentDialog(BaseActivity<?> activity) {
        super(activity);
    }
    /**
     * The fragment framework needs this no-argument form to re-create the fragment; activity then
     * stays null.
     */
    public GeneralFragmentDialog() {
    }

    /**
     * Set from the keyboard_state argument; when true, the dialog window asks for the soft
     * keyboard to be visible on open.
     */
    public boolean keyboardVisible;

    /**
     * Reads views through getView(), so it can run only once the layout is inflated. The title,
     * comment and yes/no labels are cast without a null check, so when those fields are non-empty
     * the layout must contain those views; an empty field hides its view instead.
     */
    private void setupViews() {
        if (keyboardVisible && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(title);
        } else {
            if (getView().findViewById(R.id.lbl_title) != null) {
                getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
            }
        }

        // The body label is hidden when the text is empty. Otherwise its text is set here.
        if (TextUtils.isEmpty(text) && getView().findViewById(R.id.lbl_body) != null) {
            getView().findViewById(R.id.lbl_body).setVisibility(View.GONE);
        } else if (getView().findViewById(R.id.lbl_body) != null) {
            ((TextView) getView().findViewById(R.id.lbl_body)).setText(html ? Html.fromHtml(text) : text);
        }

        if (!TextUtils.isEmpty(comment)) {
            ((TextView) getView().findViewById(R.id.lbl_comment)).setText(Html.fromHtml(comment));
        } else {
            if (getView().findViewById(R.id.lbl_comment) != null) {
                getView().findViewById(R.id.lbl_comment).setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(positiveText)) {
            ((TextView) getView().findViewById(R.id.btn_yes)).setText(positiveText);
            getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes popupListener is a DrawerSheetHandleListener, which is the
                    // only type setCallback and onAttach store.
                    if (popupListener != null) {
                        ((DrawerSheetHandleListener) popupListener).onDrawerSheetHandle(GeneralFragmentDialog.this);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.btn_yes_layout).setVisibility(View.GONE);
            // The divider is hidden when either button is missing, so a lone button has no
            // separator.
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            ((TextView) getView().findViewById(R.id.btn_no)).setText(negativeText);
            getView().findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupListener != null) {
                        popupListener.onDrawerSheetCancelled(GeneralFragmentDialog.this);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.btn_no_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Missing string keys give null, which setupViews treats as empty and hides. Defaults are
     * false for html, keyboard_state and positive_outline_style, and true for is_cancelable. With
     * no Bundle, the fields keep whatever values they already hold.
     */
    private void readArguments() {
        //read
        if (getArguments() != null) {
            title = getArguments().getString("title");
            text = getArguments().getString("text");
            comment = getArguments().getString("comment");
            policy = getArguments().getString("policy");
            positiveText = getArguments().getString("positive");
            negativeText = getArguments().getString("negative");
            html = getArguments().getBoolean("html", false);
            keyboardVisible = getArguments().getBoolean("keyboard_state", false);
            // Only showDrawerSheet reads cancelable and outlineStyle.
            cancelable = getArguments().getBoolean("is_cancelable", true);
            outlineStyle = getArguments().getBoolean("positive_outline_style", false);
        }
    }

    /**
     * Stores the listener that both buttons and onCancel report to; onAttach replaces it when the
     * host context is itself a DrawerSheetHandleListener.
     */
    public void setCallback(DrawerSheetHandleListener popupListener) {
        this.popupListener = popupListener;
    }

    /** setCallback under the name the legacy share screens use. */
    public void setDialogListener(DrawerSheetHandleListener popupListener) {
        setCallback(popupListener);
    }

    /** setCallback under the name the registration and split-fare screens use. */
    public void setActionListener(DrawerSheetHandleListener popupListener) {
        setCallback(popupListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setShowsDialog(true);
        // Runs here rather than in onCreateView because setupViews finds its views through
        // getView(), which is set only after onCreateView returns.
        setupViews();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof DrawerSheetHandleListener) {
            popupListener = (DrawerSheetHandleListener) activity;
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        
        // A back press or outside touch that cancels the dialog is reported the same way as the no
        // button.
        if (popupListener != null) {
            popupListener.onDrawerSheetCancelled(GeneralFragmentDialog.this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_popup_fragment_dialog, container, false);

        // Returning true consumes every touch that lands on the pop-up's own root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from either path is swallowed, so a failed show leaves the
        // pop-up hidden without an error.
        try {
            if (isActivityMode()) {
                // This path never adds the fragment, so onCreate's readArguments would not have
                // run for it.
                readArguments();
                showDrawerSheet();
            } else {
                if (manager != null) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(this, tag);
                    // commitAllowingStateLoss lets show run after the host has saved its state
                    // without throwing; the transaction may then be lost if the state is restored.
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {

        }
    }

}

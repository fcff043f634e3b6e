/*
 * onCreate sets the no-title style and reads the arguments into the protected fields, and
 * subclasses can add keys by overriding readArguments. onActivityCreated then fills the inflated
 * view from those fields. A button click, and a cancel, go to the callback when one is set;
 * without a callback a button only dismisses. show is replaced so that the adding commit tolerates
 * a saved state.
 */
package com.veldevia.android.fragments.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;

/**
 * The old generation's general popup: a title, a text and up to two buttons, all read from its
 * arguments ("title", "text", "positive", "negative"; a null or empty one is hidden; "html" shows
 * the text as HTML). The buttons go to the IGeneralPopup set with setAnonymousCallback; without
 * one a button just dismisses the popup.
 */
public class GeneralFragmentDialog extends DialogFragment {

    /**
     * Filled by readArguments; with no arguments all stay null and html stays false, which hides
     * the title, the body and both buttons.
     */
    protected String title;
    protected String text;
    protected String positiveText;
    protected String negativeText;
    protected boolean html;

    /**
     * Kept only on this instance and not in the arguments, so a fragment the system recreates has
     * no callback and its buttons fall back to dismissing.
     */
    private IGeneralPopup anonymousCallback;

    public static GeneralFragmentDialog newInstance() {
        return new GeneralFragmentDialog();
    }

    public void setAnonymousCallback(IGeneralPopup callback) {
        this.anonymousCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the style applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        // An override calls super and then reads its own keys, as
        // CancellationFeePolicyFragmentDialog does for "policy".
        readArguments();
    }

    protected void readArguments() {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            text = getArguments().getString("text");
            positiveText = getArguments().getString("positive");
            negativeText = getArguments().getString("negative");
            html = getArguments().getBoolean("html", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_popup_fragment_dialog, container, false);
        // The popup takes every touch on its own view, so nothing beneath it reacts.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // Runs here because setupViews reads getView(), which exists only after onCreateView.
        setupViews();
    }

    private void setupViews() {
        View root = getView();
        setLabel(root, R.id.lbl_title, title, false);
        setLabel(root, R.id.lbl_body, text, html);

        if (!TextUtils.isEmpty(positiveText)) {
            ((TextView) root.findViewById(R.id.btn_yes)).setText(positiveText);
            root.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anonymousCallback != null) {
                        anonymousCallback.onPopupPositiveClickListener(GeneralFragmentDialog.this);
                    } else {
                        // dismissAllowingStateLoss avoids an exception when the host has already
                        // saved its state.
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            // The divider is hidden when either button is missing, so it shows only between two
            // buttons.
            hide(root, R.id.btn_yes_layout);
            hide(root, R.id.divider);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            ((TextView) root.findViewById(R.id.btn_no)).setText(negativeText);
            root.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anonymousCallback != null) {
                        anonymousCallback.onPopupNegativeClickListener(GeneralFragmentDialog.this);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            hide(root, R.id.btn_no_layout);
            hide(root, R.id.divider);
        }
    }

    private static void setLabel(View root, int id, String value, boolean asHtml) {
        TextView label = (TextView) root.findViewById(id);
        // A layout without this view is skipped instead of failing on null.
        if (label == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            label.setVisibility(View.GONE);
        } else {
            // Html.fromHtml turns markup in the text into styled text; otherwise the string is set
            // as is.
            label.setText(asHtml ? Html.fromHtml(value) : value);
        }
    }

    private static void hide(View root, int id) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Backing out of a cancelable popup answers like its negative button.
        if (anonymousCallback != null) {
            anonymousCallback.onPopupNegativeClickListener(this);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A commit that allows state loss, so a popup shown late in the host's life does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        // The popup can be lost if the host is then recreated, because this add was not part of
        // the saved state.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

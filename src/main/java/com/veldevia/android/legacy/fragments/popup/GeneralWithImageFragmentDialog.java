/*
 * A popup dialog fragment that reads a title, a highlighted title part, body text, a comment, two
 * button labels and an image resource id from its arguments bundle, then fills the popup layout
 * with them and hides each view whose value is empty. onCreate reads the arguments before any view
 * exists. onActivityCreated binds them once the view is inflated. show() either adds the fragment
 * through a transaction or, when the inherited alreadyShown flag is set, re-reads the bundle and
 * refreshes the existing instance. Button clicks and cancel go to the hosting activity when it
 * implements DialogClickListener; otherwise they just dismiss.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.FrameLayoutWithTextView;

import unnamed.DialogClickListener;
import unnamed.ResourceUtils;
import unnamed.TextStyleUtils;

/**
 * Popup dialog with an optional image
 */
@SuppressLint("ValidFragment")
public class GeneralWithImageFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    /**
     * Image id
     */
    public int imageResId;
    /**
     * Title part to set different color
     */
    public String partTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // DialogFragment applies its style when it builds the dialog, so setStyle has to run here
        // in onCreate, before that happens.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        // The fields must be filled before bindViews runs in onActivityCreated.
        readArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.general_with_image_popup_fragment_dialog, container, false);
        // Returning true consumes every touch on the root, so taps on the popup's background never
        // reach views underneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Just event consumer do not allow clicks to go further
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // bindViews calls getView(), which is only non-null after onCreateView has returned, so it
        // runs here rather than in onCreate.
        bindViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken only from an activity implementing DialogClickListener; with any
        // other host it is left unchanged.
        if (activity instanceof DialogClickListener) {
            listener = (DialogClickListener) activity;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling through the back key or an outside touch is reported the same way as a tap on
        // the negative button.
        if (listener != null) {
            listener.onNegativeClick(this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // An instance that is already showing is not added a second time; it re-reads its
            // bundle and redraws.
            if (alreadyShown) { // already shown: refresh its content
                readArguments();
                refresh();
            } else {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Committing with state loss allowed lets the add go through even after the
                // activity has saved its state; an IllegalStateException from the transaction is
                // swallowed below.
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalStateException ex) {
            // ignored
        }
    }

    /**
     * Binds the arguments to the views
     */
    public final void bindViews() {
        // With both values present the part is wrapped and appended, for example title "Order" and
        // part "A12" give "Order ( A12 )", with " ( A12 )" colored guid_c18. partTitle itself is
        // replaced by the wrapped form.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(partTitle)) {
            // change title color for special element
            partTitle = " ( " + partTitle + " )";
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(TextStyleUtils.highlightPart(getContext(), title + partTitle, partTitle, R.color.guid_c18));
        } else if (!TextUtils.isEmpty(title)) {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(TextStyleUtils.toStyledText(title));
        } else {
            if (getView().findViewById(R.id.lbl_title) != null)
                getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            ((FrameLayoutWithTextView) getView().findViewById(R.id.lbl_body)).setText(text);
        } else {
            if (getView().findViewById(R.id.lbl_body) != null)
                getView().findViewById(R.id.lbl_body).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(comment)) {
            ((TextView) getView().findViewById(R.id.lbl_comment)).setText(comment);
        } else {
            if (getView().findViewById(R.id.lbl_comment) != null)
                getView().findViewById(R.id.lbl_comment).setVisibility(View.GONE);
        }

        // getInt returns 0 when the "image" key is absent, so a missing image id hides the image
        // view.
        if (imageResId > 0) {
            ((ImageView) getView().findViewById(R.id.lbl_img)).setImageDrawable(ResourceUtils.getDrawable(requireContext(), imageResId));
        } else {
            getView().findViewById(R.id.lbl_img).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            ((TextView) getView().findViewById(R.id.btn_yes)).setText(positiveText);
            getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ((DialogClickListener) listener).onPositiveClick(GeneralWithImageFragmentDialog.this);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            // The shared divider is hidden whenever either button is missing, so it shows only
            // when both buttons have labels.
            getView().findViewById(R.id.btn_yes).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            ((TextView) getView().findViewById(R.id.btn_no)).setText(negativeText);
            getView().findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClick(GeneralWithImageFragmentDialog.this);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.btn_no).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Read arguments
     */
    public final void readArguments() {
        // A missing string key yields null, which TextUtils.isEmpty treats as empty, so that view
        // is hidden. With no bundle at all, the fields keep their earlier values.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            partTitle = getArguments().getString("part_title");
            text = getArguments().getString("text");
            comment = getArguments().getString("comment");
            positiveText = getArguments().getString("positive");
            negativeText = getArguments().getString("negative");
            imageResId = getArguments().getInt("image");
        }
    }
}

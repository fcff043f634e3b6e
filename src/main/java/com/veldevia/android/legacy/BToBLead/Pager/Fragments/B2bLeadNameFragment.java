/*
 * Collects a name in an EditText and keeps the host told whether it is filled in. The host sets
 * image URL, prompt text and hint before onCreateView, which applies them, focuses the field and
 * adds a watcher that sends the non-empty state on each edit to the LeadPageHost via
 * notifyFragmentChanged and notifyActivity. isValid and getText read the field back from the
 * current view rather than from a stored copy. The keyboard is opened on resume and closed on
 * pause, and the retained instance keeps the set fields across configuration changes.
 */
package com.veldevia.android.legacy.BToBLead.Pager.Fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.squareup.picasso.Picasso;

import unnamed.KeyboardControl;
import unnamed.LeadPage;
import unnamed.LeadPageHost;
import unnamed.TextInputPage;

public class B2bLeadNameFragment extends BaseFragment implements
        LeadPage, KeyboardControl, TextInputPage {

    public String imageUrl;
    public String text;
    public String hint;

    public B2bLeadNameFragment() {

    }

    @Override
    public String getText() {
        // Reads the live field, so it needs the view to exist; isValid is the variant that answers
        // false when there is no view.
        return ((EditText) getView().findViewById(R.id.b2b_name_edit_text)).getText().toString();
    }

    @Override
    public boolean isValid() {

        if (getView() != null) {
            // The text is not trimmed, so a single space already counts as valid.
            return !((EditText) getView().findViewById(R.id.b2b_name_edit_text))
                    .getText().toString().isEmpty();
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_name_fragment, container, false);

        Resources resources = getContext().getResources();
        Drawable placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_flow_placeholder, null);

        Picasso.get().load(imageUrl)
                .placeholder(placeHolder)
                .into((ImageView) root.findViewById(R.id.b2b_name_image));

        ((TextView) root.findViewById(R.id.b2b_name_text)).setText(text);
        ((EditText) root.findViewById(R.id.b2b_name_edit_text)).setHint(hint);
        ((EditText) root.findViewById(R.id.b2b_name_edit_text)).requestFocus();
        ((EditText) root.findViewById(R.id.b2b_name_edit_text)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed from the whole text after every edit: typing the first character
                // sends true, deleting the last sends false, and each keystroke in between sends
                // the same value again.
                notifyFragmentChanged(B2bLeadNameFragment.this, !editable.toString().isEmpty());
            }
        });

        return root;
    }

    @Override
    public void onPause() {
        // Hides the keyboard bound to the edit field before the base onPause runs.
        hideKeyboard(getView().findViewById(R.id.b2b_name_edit_text));
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume; showKeyboard opens the keyboard only when isVisible is true,
        // so a resumed but hidden page leaves it closed.
        showKeyboard();
    }

    public final void notifyActivity(boolean enable) {
        // Casts to the LeadPageHost interface, so any host implementing it works; an activity that
        // does not implement it throws ClassCastException.
        LeadPageHost activity = (LeadPageHost) getActivity();

        if (activity != null) {
            activity.onPageValidityChanged(enable);
        }
    }

    public static void notifyFragmentChanged(B2bLeadNameFragment fragment, boolean enable) {
        fragment.notifyActivity(enable);
    }

    @Override
    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void showKeyboard() {
        // isVisible requires the fragment to be added, not hidden and with a view attached to a
        // window, which also means getView is non-null on the next line.
        if (isVisible()) {
            showKeyboard(getView()
                    .findViewById(R.id.b2b_name_edit_text));
        }
    }

    /**
     * Left empty; the keyboard is closed from onPause using the edit field instead.
     */
    @Override
    public void hideKeyboard() {

    }

    @Override
    public void setImageUrl(String url) {
        imageUrl = url;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}

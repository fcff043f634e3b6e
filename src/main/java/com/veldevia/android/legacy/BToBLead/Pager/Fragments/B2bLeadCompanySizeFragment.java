/*
 * Asks for a company size on a NumberPicker whose displayed labels are sizeOptions, where index 0
 * holds a label that stands for no choice. Each wheel change reports validity to the
 * B2bLeadActivity through notifyFragmentChanged, notifyActivity and onPageValidityChanged: false
 * at index 0, true elsewhere. The host calls setOptions, setImageUrl and setText before the view
 * is created, since onCreateView applies them once. getSelectedValue then returns the label at the
 * wheel's index, and the retained instance keeps these fields across configuration changes.
 */
package com.veldevia.android.legacy.BToBLead.Pager.Fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity;
import android.widget.NumberPicker;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.squareup.picasso.Picasso;

import unnamed.KeyboardControl;
import unnamed.LeadPage;
import unnamed.OptionsPage;
import unnamed.SelectionPage;

public class B2bLeadCompanySizeFragment  extends BaseFragment implements
        LeadPage, KeyboardControl, OptionsPage, SelectionPage {

    public String imageUrl;
    public String[] sizeOptions;
    public String text;

    public NumberPicker sizePicker;

    public B2bLeadCompanySizeFragment() {

    }

    @Override
    public void setOptions(String[] options, String selectedValue) {
        // The first entry is replaced by the given label
        options[0] = selectedValue;
        // The caller's array is stored as is, so the overwrite of entry 0 is visible to the caller
        // too; an empty array throws ArrayIndexOutOfBoundsException on the line above.
        sizeOptions = options;
    }

    @Override
    public boolean isValid() {
        // False until onCreateView assigns sizePicker and while index 0 is shown; with options
        // {label, "1-10", "11-50"} it is true only at values 1 and 2.
        return sizePicker != null && sizePicker.getValue() != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_company_size_fragment, container, false);

        Resources resources = getContext().getResources();
        Drawable placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_flow_placeholder, null);

        Picasso.get().load(imageUrl)
                .placeholder(placeHolder)
                .into((ImageView) root.findViewById(R.id.b2b_company_size_image));

        ((TextView) root.findViewById(R.id.b2b_comapy_size_text)).setText(text);
        sizePicker = root.findViewById(R.id.sizePicker);

        // Without options the picker keeps its layout settings and gets no listener, so the wheel
        // reports no validity changes.
        if (sizeOptions != null) {
            // The maximum index is length - 1 so each label maps to one value; three options with
            // a minimum of 0 give the range 0 to 2.
            sizePicker.setMaxValue(sizeOptions.length - 1);
            sizePicker.setFocusable(true);
            sizePicker.setFocusableInTouchMode(true);
            sizePicker.setDisplayedValues(sizeOptions);
            sizePicker.setWrapSelectorWheel(false);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // the value can only be scrolled, not typed.
            sizePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            sizePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                    if (newValue == 0) {
                        notifyFragmentChanged(B2bLeadCompanySizeFragment.this, false);
                    } else {
                        notifyFragmentChanged(B2bLeadCompanySizeFragment.this, true);
                    }
                }
            });
            // Starts on the no-choice entry; setValue does not fire the change listener, so no
            // validity is sent to the host here.
            sizePicker.setValue(0);
        }

        return root;
    }

    public final void notifyActivity(boolean enable) {
        // Casts to B2bLeadActivity, so any other host activity throws ClassCastException; a
        // detached fragment gets null and the update is dropped.
        B2bLeadActivity activity = (B2bLeadActivity) getActivity();

        if (activity != null) {
            activity.onPageValidityChanged(enable);
        }
    }

    public static void notifyFragmentChanged(B2bLeadCompanySizeFragment fragment, boolean enable) {
        fragment.notifyActivity(enable);
    }

    @Override
    public void showKeyboard() {

    }

    @Override
    public void hideKeyboard() {
        hideKeyboard(getView());
    }

    @Override
    public void setImageUrl(String url) {
        imageUrl = url;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getSelectedValue() {
        // Needs setOptions and onCreateView to have run; at index 0 it returns the label passed to
        // setOptions.
        return sizeOptions[sizePicker.getValue()];
    }
}

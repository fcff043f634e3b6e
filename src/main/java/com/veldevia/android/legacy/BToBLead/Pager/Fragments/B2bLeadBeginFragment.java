/*
 * Shows a static page of the lead flow: an image loaded by Picasso from imageUrl with a
 * placeholder drawable, and a line of text. The host must call setImageUrl and setText before the
 * view is built, because onCreateView reads both fields only once and later calls do not touch a
 * view already shown. setRetainInstance keeps this instance, and with it those fields, across
 * configuration changes.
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
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.squareup.picasso.Picasso;

import unnamed.KeyboardControl;
import unnamed.LeadPage;

public class B2bLeadBeginFragment extends BaseFragment implements LeadPage, KeyboardControl {

    public String imageUrl;
    public String text;

    public B2bLeadBeginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_begin_fragment, container, false);

        Resources resources = getContext().getResources();
        Drawable placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_img_placeholder, null);

        Picasso.get().load(imageUrl)
                .placeholder(placeHolder)
                .into((ImageView) root.findViewById(R.id.b2b_begin_image));

        ((TextView) root.findViewById(R.id.b2b_begin_text)).setText(text);
        return root;
    }

    /**
     * Left empty, as this page binds no input field that could take the keyboard.
     */
    @Override
    public void showKeyboard() {

    }

    @Override
    public void hideKeyboard() {
        // Passes the fragment's root view to the BaseFragment helper; getView returns it only
        // between onCreateView and the view's destruction.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}

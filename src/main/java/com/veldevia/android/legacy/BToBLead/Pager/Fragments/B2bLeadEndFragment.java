/*
 * Shows the closing page of the lead flow: a Picasso-loaded image from imageUrl with a
 * placeholder, plus a line of text. Both fields are read once in onCreateView, so setImageUrl and
 * setText must come before the view exists; later calls change only the fields. setRetainInstance
 * keeps the instance and its fields over configuration changes.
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

public class B2bLeadEndFragment extends BaseFragment implements LeadPage, KeyboardControl {

    public String imageUrl;
    public String text;

    public B2bLeadEndFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_end_fragment, container, false);

        Resources resources = getContext().getResources();
        Drawable placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_img_placeholder, null);

        Picasso.get().load(imageUrl)
                .placeholder(placeHolder)
                .into((ImageView) root.findViewById(R.id.b2b_end_image));

        ((TextView) root.findViewById(R.id.b2b_end_text)).setText(text);
        return root;
    }

    /**
     * Left empty, as this page binds no input field.
     */
    @Override
    public void showKeyboard() {

    }

    @Override
    public void hideKeyboard() {
        // Hands the current root view to the BaseFragment helper; getView has a value only while
        // the fragment's view exists.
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

package com.veldevia.android.fragments.businesspromo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;

/**
 * Last page of the business promo pager: tells the user that the contact details were sent.
 */
public class BusinessPromoSubmittedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promo_business_submitted_fragment, container, false);
    }
}

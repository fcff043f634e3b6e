/*
 * Supplies the four registration steps to a pager in a fixed order: phone number, confirmation
 * code, account pairing, then credit card verification. Each step is created by class name through
 * Fragment.instantiate with the stored context. FragmentPagerAdapter calls getItem only when it
 * holds no fragment for a position.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.legacy.fragments.registration.ConfirmationCodeFragment;
import com.veldevia.android.legacy.fragments.registration.PairAccountFragment;
import com.veldevia.android.legacy.fragments.registration.PhoneNumberFragment;
import com.veldevia.android.legacy.fragments.registration.VerifyCreditCardFragment;

public class RegistrationFragmentPageAdapter extends FragmentPagerAdapter {
    public Context context;

    public RegistrationFragmentPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Kept only so that getItem can instantiate fragments.
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Fragment.instantiate(context, PhoneNumberFragment.class.getName());
            case 1:
                return Fragment.instantiate(context, ConfirmationCodeFragment.class.getName());
            case 2:
                return Fragment.instantiate(context, PairAccountFragment.class.getName());
            case 3:
                return Fragment.instantiate(context, VerifyCreditCardFragment.class.getName());
        }

        // Only positions 0 to 3 map to a fragment; getCount returning 4 keeps the pager inside
        // that range.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}

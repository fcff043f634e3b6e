/*
 * Supplies the two-step registration pager, where page 0 is phone number entry and page 1 is
 * confirmation code entry. makeFragmentTag rebuilds the tag under which the pager's fragments are
 * stored, so a caller can reach a live page.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.fragments.registration.ConfirmationCodeFragment;
import com.veldevia.android.fragments.registration.PhoneNumberFragment;

public class RegistrationFragmentPageAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public RegistrationFragmentPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        
        // Positions other than 0 and 1 fall to the default branch and return null; getCount keeps
        // the pager to those two positions.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = Fragment.instantiate(mContext, PhoneNumberFragment.class.getName());
                break;
            case 1:
                fragment = Fragment.instantiate(mContext, ConfirmationCodeFragment.class.getName());
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Builds the same "android:switcher:<viewId>:<index>" tag that FragmentPagerAdapter gives the
     * fragments it adds, so findFragmentByTag can find a page; for example, viewId 42 and index 1
     * give "android:switcher:42:1".
     */
    public static String makeFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}

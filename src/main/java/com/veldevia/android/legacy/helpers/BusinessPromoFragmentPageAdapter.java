/*
 * Supplies a three-page pager whose pages, in order, are the business promo info, contact and
 * submitted fragments. Each page is created by class name through Fragment.instantiate, using the
 * context field.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.legacy.fragments.businesspromo.BusinessPromoContactFragment;
import com.veldevia.android.legacy.fragments.businesspromo.BusinessPromoInfoFragment;
import com.veldevia.android.fragments.businesspromo.BusinessPromoSubmittedFragment;

public class BusinessPromoFragmentPageAdapter extends FragmentPagerAdapter {
    public Context context;
    /**
     * The constructor does not set context, so getItem passes whatever the field holds to
     * Fragment.instantiate.
     */
    protected BusinessPromoFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Fragment.instantiate(context, BusinessPromoInfoFragment.class.getName());
            case 1:
                return Fragment.instantiate(context, BusinessPromoContactFragment.class.getName());
            case 2:
                return Fragment.instantiate(context, BusinessPromoSubmittedFragment.class.getName());
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem, because any other position returns null.
        return 3;
    }
}

/*
 * Supplies a ViewPager with three fixed business-promo pages: info, contact and submitted, in that
 * order. getItem creates each page by class name through Fragment.instantiate with the stored
 * context. makeFragmentTag rebuilds the tag FragmentPagerAdapter gives each page, which a
 * FragmentManager lookup by tag can use to reach a page already added.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.fragments.businesspromo.BusinessPromoContactFragment;
import com.veldevia.android.fragments.businesspromo.BusinessPromoInfoFragment;
import com.veldevia.android.fragments.businesspromo.BusinessPromoSubmittedFragment;

public class BusinessPromoFragmentPageAdapter extends FragmentPagerAdapter {


    private Context mContext;

    public BusinessPromoFragmentPageAdapter(FragmentManager fm,
                                            Context c) {
        super(fm);
        this.mContext = c;

    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;

        // A position outside 0 to 2 matches no case and returns null.
        switch (i) {
            case 0:
                fragment = Fragment
                        .instantiate(mContext,
                                BusinessPromoInfoFragment.class.getName());
                break;
            case 1:
                fragment = Fragment
                        .instantiate(mContext,
                                BusinessPromoContactFragment.class.getName());
                break;
            case 2:
                fragment = Fragment
                        .instantiate(mContext,
                                BusinessPromoSubmittedFragment.class.getName());
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This count must stay in step with the cases in getItem.
        return 3;
    }



    // Builds the tag FragmentPagerAdapter assigns to its fragments
    public static String makeFragmentTag(int viewPagerID, int index) {
        // For example, pager id 42 and index 1 give "android:switcher:42:1".
        return "android:switcher:" + viewPagerID + ":" + index;
    }




}

/*
 * Supplies the fragments of an address-editing pager from a list of page codes. Position i looks
 * up pages[i], where 0 is address info, 1 additional info, 2 favourite name and 3 flight number.
 * Each page is instantiated with the same mData Bundle as its arguments, and the page count is the
 * array length. makeFragmentTag builds the tag FragmentPagerAdapter gives the fragments it adds,
 * so callers can find an already created page.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.fragments.editaddress.AddressAdditionalInfoFragment;
import com.veldevia.android.fragments.editaddress.AddressInfoFragment;
import com.veldevia.android.fragments.editaddress.FavoriteNamePage;
import com.veldevia.android.fragments.editaddress.FlightNumberPage;

public class EditAddressFragmentPageAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private Bundle mData;
    /**
     * The array order sets the pager order. For example, {0, 3} shows address info and then flight
     * number. A code outside 0..3 makes getItem return null.
     */
    private int[] pages;

    public EditAddressFragmentPageAdapter(FragmentManager supportFragmentManager, Context context,
                                          Bundle data, int[] hasPages) {
        super(supportFragmentManager);
        mContext = context;
        mData = data;
        pages = hasPages;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment result = null;
        switch (pages[i]) {
            case 0:
                result = Fragment.instantiate(mContext, AddressInfoFragment.class.getName(), mData);
                break;
            case 1:
                result = Fragment.instantiate(mContext, AddressAdditionalInfoFragment.class.getName(), mData);
                break;
            case 2:
                result = Fragment.instantiate(mContext, FavoriteNamePage.class.getName(),
                        mData);
                break;
            case 3:
                result = Fragment.instantiate(mContext, FlightNumberPage.class.getName(),
                        mData);
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * Matches the adapter's own tags because getItemId is not overridden and therefore equals the
     * position. For example, pager id 7 and position 1 give "android:switcher:7:1".
     */
    public static String makeFragmentTag(int viewPagerId, int position) {
        return "android:switcher:" + viewPagerId + ":" + position;
    }
}

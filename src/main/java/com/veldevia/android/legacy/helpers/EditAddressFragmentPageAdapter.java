/*
 * Builds a pager for editing an address, where the caller chooses the page sequence through
 * pageTypes, one page per entry. getItem maps each type code to a fragment class and passes every
 * page the same arguments bundle. makeSwitcherTag gives the tag under which FragmentPagerAdapter
 * stores a page, so an already created page can be looked up.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.legacy.fragments.editaddress.AddressAdditionalInfoFragment;
import com.veldevia.android.legacy.fragments.editaddress.AddressInfoFragment;
import com.veldevia.android.legacy.fragments.editaddress.FavoriteNamePage;
import com.veldevia.android.legacy.fragments.editaddress.FlightNumberPage;

public class EditAddressFragmentPageAdapter extends FragmentPagerAdapter {
    public Bundle arguments;
    public Context context;
    public int[] pageTypes;

    public EditAddressFragmentPageAdapter(FragmentManager fm, Context context, Bundle arguments, int[] pageTypes) {
        super(fm);
        this.context = context;
        this.arguments = arguments;
        this.pageTypes = pageTypes;
    }

    /**
     * Builds the tag under which a pager item's fragment is stored
     * @param viewId - the pager instance id
     * @param id - the item index
     * @return String
     */
    public static String makeSwitcherTag(int viewId, int id) {
        // This matches the tag format FragmentPagerAdapter uses with its default item id, which is
        // the position. For example, viewId 7 and id 2 give android:switcher:7:2.
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getCount() {
        return pageTypes.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The switch is on the type code stored at the position, not on the position itself. With
        // pageTypes {2, 0}, position 0 yields FavoriteNamePage and position 1 yields
        // AddressInfoFragment. Codes outside 0 to 3 yield null.
        switch (pageTypes[position]) {
            case 0:
                return Fragment.instantiate(context, AddressInfoFragment.class.getName(), arguments);
            case 1:
                return Fragment.instantiate(context, AddressAdditionalInfoFragment.class.getName(), arguments);
            case 2:
                return Fragment.instantiate(context, FavoriteNamePage.class.getName(), arguments);
            case 3:
                return Fragment.instantiate(context, FlightNumberPage.class.getName(), arguments);
            default:
                return null;
        }
    }
}

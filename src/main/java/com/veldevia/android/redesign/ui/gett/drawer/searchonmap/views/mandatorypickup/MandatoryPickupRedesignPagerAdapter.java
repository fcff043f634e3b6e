/*
 * Supplies ViewPager pages for a list of mandatory-pickup page types, building one
 * MandatoryPickupPageView per entry, tagged with its type and sharing the listener. The view
 * returned by instantiateItem doubles as the page key, which isViewFromObject compares by identity
 * and destroyItem removes. setPageTypes swaps the list and notifies, and because getItemPosition
 * always answers POSITION_NONE, every page is then destroyed and rebuilt from the new list.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.enums.Enums;

import java.util.List;

import unnamed.MandatoryPickupListener;
import unnamed.MandatoryPickupPageView;

public class MandatoryPickupRedesignPagerAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount reads its size, so it must be non-null before the pager asks for
     * pages.
     */
    public List<Enums.MandatoryPickupPageType> pageTypes;
    public MandatoryPickupListener listener;

    //================================================================================
    // Constructor
    //================================================================================

    public MandatoryPickupRedesignPagerAdapter(List<Enums.MandatoryPickupPageType> pageTypes, MandatoryPickupListener listener) {
        this.pageTypes = pageTypes;
        this.listener = listener;
    }

    public void setPageTypes(List<Enums.MandatoryPickupPageType> pageTypes) {
        this.pageTypes = pageTypes;
        notifyDataSetChanged();
    }

    //================================================================================
    // Inherited Methods
    //================================================================================

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageTypes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = null;
        Enums.MandatoryPickupPageType pageType = pageTypes.get(position);
        // Both branches build the same view and the tag always equals pageType, so a page can be
        // looked up by its type with findViewWithTag.
        switch (pageType) {
            case ZONES_PAGE:
                pageView = new MandatoryPickupPageView(container.getContext(), listener);
                pageView.setTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
                break;
            default:
                pageView = new MandatoryPickupPageView(container.getContext(), listener);
                pageView.setTag(pageType);
                break;
        }
        container.addView(pageView, 0);
        return pageView;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}

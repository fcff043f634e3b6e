package com.veldevia.android.legacy.activities.mandatorypickup;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.MandatoryPickupPageType;

import java.util.List;

import unnamed.MandatoryPickupCallbacks;
import unnamed.MandatoryPickupPointsPage;
import unnamed.MandatoryPickupZonesPage;

/**
 * One page per entry in pageTypes, in list order. Any type other than the zones page gets a points
 * page.
 */
public class MandatoryPickupPagerAdapter extends PagerAdapter{

    private List<Enums.MandatoryPickupPageType> pageTypes;
    private MandatoryPickupCallbacks callbacks;

    public MandatoryPickupPagerAdapter(List<Enums.MandatoryPickupPageType> pageTypes, MandatoryPickupCallbacks callbacks) {
        this.pageTypes = pageTypes;
        this.callbacks = callbacks;
    }

    /**
     * @return the number of pages to consider in the adapter.
     */
    @Override
    public int getCount() {
        return pageTypes.size();
    }

    /**
     * Determines whether a page View is associated with a specific key object as returned by instantiateItem.
     * This method is required for a PagerAdapter to function properly.
     *
     * @param view   - Page View to check for association with object.
     * @param object - Object to check for association with view.
     * @return true if view is associated with the key object object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object.
        return view == object;
    }

    /**
     * Create the page for the given position. The adapter is responsible for adding the view to the container given here, although it only must ensure this is done by the time it returns from finishUpdate(ViewGroup)
     *
     * @param container - The containing View in which the page will be shown.
     * @param position  - The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageChild;
        Enums.MandatoryPickupPageType pageType = pageTypes.get(position);
        switch (pageType) {
            case POINTS_PAGE:
                pageChild = new MandatoryPickupPointsPage(container.getContext(), callbacks);
                // The activity finds pages by this tag. If a type appears more than once, a tag
                // lookup returns only one of those pages.
                pageChild.setTag(pageType);
                break;

            case ZONES_PAGE:
                pageChild = new MandatoryPickupZonesPage(container.getContext(), callbacks);
                pageChild.setTag(pageType);
                break;

            default:
                pageChild = new MandatoryPickupPointsPage(container.getContext(), callbacks);
                pageChild.setTag(pageType);
                break;
        }

        container.addView(pageChild, 0);
        return pageChild;
    }

    /**
     * Remove a page for the given position. The adapter is responsible for removing the view from its container, although it only must ensure this is done by the time it returns from finishUpdate(ViewGroup)
     *
     * @param container - The containing View from which the page will be removed.
     * @param position  - The page position to be removed.
     * @param object    - The same object that was returned by instantiateItem(View, int)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is always the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Always reports POSITION_NONE, so every page is recreated when the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

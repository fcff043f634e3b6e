/*
 * Provides one search tab per SearchConfiguration, in list order. Each tab is built by
 * SearchTabFragment.newInstance with the shared origin, compact flag and callback. Tab titles come
 * from the configuration, in the language AppConfig reports. Fragments that the FragmentManager
 * recreates are not built through getItem, so restoreState sets the callback on them again.
 */
package com.veldevia.android.legacy.helpers;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.legacy.fragments.search.SearchTabFragment;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.util.List;

import unnamed.AppConfig;
import unnamed.SearchCallback;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    public List<SearchConfiguration> configurations;
    public final Geocode origin;
    public FragmentManager fragmentManager;
    public boolean compact;
    public SearchCallback callback;

    public SearchPagerAdapter(FragmentManager fm, List<SearchConfiguration> configurations, Geocode point,
                              boolean compact, SearchCallback callback) {
        super(fm);
        this.configurations = configurations;
        this.origin = point;
        this.callback = callback;
        this.fragmentManager = fm;
        this.compact = compact;
    }

    @Override
    public int getCount() {
        // The size of the configurations list fixes the tab count, and positions index straight
        // into that list.
        return configurations.size();
    }

    @Override
    public Fragment getItem(int position) {
        SearchConfiguration configuration = configurations.get(position);
        return SearchTabFragment.newInstance(configuration, origin, compact, callback);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return configurations.get(position).getTitle(AppConfig
                .getInstance().getLanguage());
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
        super.restoreState(parcelable, loader);

        // Re-attach the callback to the fragments restored by the fragment manager.
        if (fragmentManager != null) {
            final List<Fragment> fragments = fragmentManager.getFragments();
            // If the manager holds no fragments, nothing was restored and there is nothing to
            // re-attach.
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            // Every fragment the manager holds is checked, not only this pager's pages, but only
            // SearchTabFragment instances get the callback.
            for (Fragment fragment : fragments) {
                if (fragment instanceof SearchTabFragment) {
                    SearchTabFragment tabFragment = ((SearchTabFragment) fragment);
                    tabFragment.setPoiClickListener(callback);
                }
            }
        }
    }

}

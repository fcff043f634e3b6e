/*
 * Builds one search tab fragment per SearchConfiguration, titled in the app display language, each
 * given the same address and ISearch callback. After the pager restores saved state, the callback
 * is set again on every SearchTabFragment the fragment manager holds.
 */
package com.veldevia.android.helpers;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.fragments.search.ISearch;
import com.veldevia.android.fragments.search.SearchTabFragment;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.settings.AppProfile;

import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private final Geocode mAddress;
    /**
     * Kept so restoreState can walk the fragments that are already attached.
     */
    private FragmentManager mFragmentManager;
    private List<SearchConfiguration> mTabsConfiguration;
    private ISearch mSearchCallback;

    public SearchPagerAdapter(FragmentManager fm, List<SearchConfiguration> tabsConfiguration, Geocode address, ISearch searchCallback) {
        super(fm);
        mTabsConfiguration = tabsConfiguration;
        mAddress = address;
        mSearchCallback = searchCallback;
        mFragmentManager = fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title language is read from AppProfile on each call, so a change of display language
        // shows on the next title request.
        return mTabsConfiguration.get(position).getLocalToTitle(AppProfile.getInstance().getAppDisplayLanguage());
    }

    @Override
    public int getCount() {
        return mTabsConfiguration.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // fragments restored by the system never pass through here.
        return SearchTabFragment.newInstance(mTabsConfiguration.get(position), mAddress, mSearchCallback);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);

        // This runs after super.restoreState, so the recreated fragments are present. They did not
        // come through getItem, so they get the callback here.
        if(mFragmentManager != null){
            List<Fragment> fragments = mFragmentManager.getFragments();

            if(fragments != null && !fragments.isEmpty()){
                for(Fragment fragment : fragments){
                    if(fragment instanceof SearchTabFragment){
                        ((SearchTabFragment) fragment).setSearchCallback(mSearchCallback);
                    }
                }
            }
        }
    }
}

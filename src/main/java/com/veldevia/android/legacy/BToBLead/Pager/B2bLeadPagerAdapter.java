/*
 * Supplies the four lead pages to the pager and fills each with text from the B2bCompanyMedia
 * labels. Each position from 0 to 3 maps to one fragment class. getItem creates the fragment,
 * gives the name page its hint and the size page its options from Settings and the labels, then
 * sets an image URL and a subtitle. makeFragmentTag rebuilds the tag that FragmentPagerAdapter
 * gives added pages, so the activity can look them up.
 */
package com.veldevia.android.legacy.BToBLead.Pager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.legacy.BToBLead.Pager.Fragments.B2bLeadBeginFragment;
import com.veldevia.android.legacy.BToBLead.Pager.Fragments.B2bLeadCompanySizeFragment;
import com.veldevia.android.legacy.BToBLead.Pager.Fragments.B2bLeadEndFragment;
import com.veldevia.android.legacy.BToBLead.Pager.Fragments.B2bLeadNameFragment;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.B2bCompanyMedia;
import unnamed.LeadPage;

public class B2bLeadPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public B2bCompanyMedia labels;

    public B2bLeadPagerAdapter(FragmentManager fm, Context context, B2bCompanyMedia labels) {
        super(fm);
        this.context = context;
        this.labels = labels;
    }

    /**
     * Uses the page titles from the labels as image URLs. An empty title or an unknown position
     * gives null, so a page never gets an empty string.
     */
    @NonNull
    public final String getImageUrl(int pos) {
        String imageUrl;

        switch (pos) {
            case 0:
                imageUrl = labels.getBeginTitle();
                break;
            case 1:
                imageUrl = labels.getNameTitle();
                break;
            case 2:
                imageUrl = labels.getSizeTitle();
                break;
            case 3:
                imageUrl = labels.getEndTitle();
                break;
            default:
                imageUrl = null;
                break;
        }

        imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl : null;

        return imageUrl;
    }

    @NonNull
    public final String getSubtitle(int pos) {
        switch (pos) {
            case 0:
                return labels.getBeginSubtitle();

            case 1:
                return labels.getNameSubtitle();

            case 2:
                return labels.getSizeSubtitle();

            case 3:
                return labels.getEndSubtitle();
        }

        return "";
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment is found under the position's tag, so
     * the setup below runs once per added page.
     */
    @Override
    public Fragment getItem(int position) {
        LeadPage content;

        switch (position) {
            case 0:
                content = (LeadPage) Fragment.instantiate(context, B2bLeadBeginFragment.class.getName());
                break;

            case 1:
                B2bLeadNameFragment namePage = (B2bLeadNameFragment) Fragment.instantiate(context, B2bLeadNameFragment.class.getName());
                namePage.setHint(labels.getNameHint());

                content = namePage;
                break;

            case 2:
                B2bLeadCompanySizeFragment size = (B2bLeadCompanySizeFragment) Fragment.instantiate(context, B2bLeadCompanySizeFragment.class.getName());
                // The size options combine the company sizes from Settings with the option labels.
                size.setOptions(Settings.getInstance().getCompanySizes(), labels.getSizeOptions());

                content = size;
                break;

            case 3:
                content = (LeadPage) Fragment.instantiate(context, B2bLeadEndFragment.class.getName());
                break;

            default:
                content = null;
        }

        content.setImageUrl(getImageUrl(position));
        content.setText(getSubtitle(position));
        return (Fragment) content;
    }

    @Override
    public int getCount() {
        // Matches the steps 0 to 3 that the activity switches on.
        return 4;
    }

    /**
     * For example, a layout id of 42 and index 1 give "android:switcher:42:1".
     */
    public static String makeFragmentTag(int layoutId, int index) {
        return "android:switcher:" + layoutId + ":" + index;
    }
}

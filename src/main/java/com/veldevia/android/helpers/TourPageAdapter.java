/*
 * Shows the onboarding tour. TourPageMapper turns each page name in the server list, with the
 * country code, into a TourPageSettings that fills one inflated template. Subtitle, mini subtitle
 * and bottom text are hidden when their resource id is not positive. applySpecialCases may clear
 * the bottom text for some pages before binding.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.TourPageSettings;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.utils.LocalizationManager;

public class TourPageAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private TourSettings mTourSettings;
    /**
     * 4 dp converted to pixels, applied as negative extra line spacing on the title.
     */
    private float textSpacing;

    public TourPageAdapter(Context context, TourSettings tourSettings){
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mTourSettings = tourSettings;

        textSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return mTourSettings.getPagesFromServer().length;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // The page view itself serves as the key object, which isViewFromObject compares by
        // identity.
        View page = pageToView(mTourSettings.getPagesFromServer()[position], mTourSettings.getCountryCode());
        // When the mapper knows no settings for a name, nothing is added and null is returned as
        // the key.
        if(page!= null){
            ((ViewPager) collection).addView(page);
        }
        return page;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((View)arg1);
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) arg2);
    }

    public View pageToView(String pageName, String countryCode){
        View pageView = null;

        TourPageSettings tourPageSettings = TourPageMapper.getPageSettings(pageName, countryCode);


        if(tourPageSettings != null){
            // Saved so the bottom text id can be put back after applySpecialCases changes it for
            // this page only.
            int mappedBottomTextId = tourPageSettings.getBottomTextId();
            tourPageSettings = applySpecialCases(tourPageSettings, pageName, countryCode);


            // Inflated without a parent; instantiateItem attaches it to the ViewPager.
            pageView = mInflater.inflate(R.layout.tour_page_template, null);

            // The negative line spacing is applied only from API 16 onward; older devices keep the
            // default spacing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ((TextView) pageView.findViewById(R.id.title)).setLineSpacing(-textSpacing, 1f);
            }

            ((TextView) pageView.findViewById(R.id.title)).setText(tourPageSettings.getTitleTextId());
            // An id of 0 or below hides the view and skips setText, so no resource is looked up
            // for it.
            pageView.findViewById(R.id.subtitle).setVisibility(tourPageSettings.getSubtitleTextId() > 0 ? View.VISIBLE : View.GONE);

            if(tourPageSettings.getSubtitleTextId() > 0) {
                ((TextView) pageView.findViewById(R.id.subtitle)).setText(tourPageSettings.getSubtitleTextId());
            }

            pageView.findViewById(R.id.mini_subtitle).setVisibility(tourPageSettings.getMiniSubtitleTextId() > 0 ? View.VISIBLE : View.GONE);

            if(tourPageSettings.getMiniSubtitleTextId() > 0) {
                ((TextView) pageView.findViewById(R.id.mini_subtitle)).setText(tourPageSettings.getMiniSubtitleTextId());
            }

            pageView.findViewById(R.id.bottom).setVisibility(tourPageSettings.getBottomTextId() > 0 ? View.VISIBLE : View.GONE);

            if(tourPageSettings.getBottomTextId() > 0) {
                ((TextView) pageView.findViewById(R.id.bottom)).setText(tourPageSettings.getBottomTextId());
            }
            ((ImageView) pageView.findViewById(R.id.image)).setImageResource(tourPageSettings.getImageResourceId());
            // Restores the mapped id on the settings object the mapper returned, so the -1 from
            // applySpecialCases is not left on it after binding.
            tourPageSettings.setBottomTextId(mappedBottomTextId);

        }

        return pageView;
    }


    private TourPageSettings applySpecialCases(TourPageSettings tourPageSettings, String pageName, String countryCode){

        // For country "is" in a right-to-left layout, the INTRO and DRIVER pages get bottom text
        // id -1, which hides the bottom text; other pages and countries pass through unchanged.
        if("is".equalsIgnoreCase(countryCode) && "INTRO".equalsIgnoreCase(pageName) &&
                LocalizationManager.isRTL()) {
            tourPageSettings.setBottomTextId(-1);

        } else if("is".equalsIgnoreCase(countryCode) && "DRIVER".equalsIgnoreCase(pageName) &&
                LocalizationManager.isRTL()){
            tourPageSettings.setBottomTextId(-1);
        }

        return tourPageSettings;
    }
}

package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.TourPageSettings;
import com.veldevia.android.legacy.model.TourSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.DeviceFeatures;
import unnamed.TourPageProvider;

/**
 * Adapter is filling container with tour pages provided by TourPageProvider
 */
public class TourPageAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public TourSettings settings;
    public float lineSpacing;

    /**
     * Init of most important fields
     * Computes a 4dp line spacing offset for elements with multiline texts
     * @param context Context of app
     * @param settings TourSettings contains pages from which we will define our pages
     */
    public TourPageAdapter(Context context, TourSettings settings) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.settings = settings;
        // Converted to pixels from the screen density, for example 4dp at density 2.0 gives 8px.
        this.lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    /**
     * Method that modifies TourPageSettings (in fact background as only modification so far )
     * Modification occurred only if countryCode is "is" and modification is needed
     * @param settings TourPageSettings to modify
     * @param pageId id of page that is going to be drawn
     * @param countryCode Country code
     * @return TourPageSettings modified settings (so far in every case it will be background color)
     */
    public final TourPageSettings adjustSettings(TourPageSettings settings, String pageId, String countryCode) {

        // this is adjustment for country code "is"
        if ("is".equalsIgnoreCase(countryCode) && "INTRO".equalsIgnoreCase(pageId) && DeviceFeatures.isEnabled()) {
        	
            settings.setBackgroundColor(Color.WHITE);
            
        } else if ("is".equalsIgnoreCase(countryCode) && "DRIVER".equalsIgnoreCase(pageId) && DeviceFeatures.isEnabled()) {
        	
            settings.setBackgroundColor(Color.WHITE);

        }

        return settings;
    }

    /**
     * All changes made to the page settings are applied here before the creation of the page
     * @param pageId id of page
     * @param countryCode Country code
     * @return View ready to be added to the container, or null if there are no settings for the page.
     */
    public View createPage(String pageId, String countryCode) {

        // A null result means no page is inflated and null is returned.
        TourPageSettings pageSettings = TourPageProvider.getPageSettings(pageId, countryCode);
        View page = null;

        if (pageSettings != null) {

            pageSettings = adjustSettings(pageSettings, pageId, countryCode);

            // Inflated without a parent; instantiateItem adds it to the pager.
            page = inflater.inflate(R.layout.tour_page_template, null);

            // Reduces the spacing between the title's lines
            ((TextView) page.findViewById(R.id.title)).setLineSpacing(-lineSpacing, 1);

            ((TextView) page.findViewById(R.id.title)).setText(pageSettings.getTitle());

            // Subtitle, mini subtitle and bottom hold resource ids, and a value of 0 or less means
            // absent. Absent views are set GONE so they take no space.
            page.findViewById(R.id.subtitle).setVisibility(pageSettings.getSubtitle() > 0 ? View.VISIBLE : View.GONE);
            if (pageSettings.getSubtitle() > 0) {
                ((TextView) page.findViewById(R.id.subtitle)).setText(pageSettings.getSubtitle());
            }

            page.findViewById(R.id.mini_subtitle).setVisibility(pageSettings.getMiniSubtitle() > 0 ? View.VISIBLE : View.GONE);
            if (pageSettings.getMiniSubtitle() > 0) {
                ((TextView) page.findViewById(R.id.mini_subtitle)).setText(pageSettings.getMiniSubtitle());
            }

            page.findViewById(R.id.bottom).setVisibility(pageSettings.getBottom() > 0 ? View.VISIBLE : View.GONE);
            if (pageSettings.getBottom() > 0) {
                ((TextView) page.findViewById(R.id.bottom)).setText(pageSettings.getBottom());
            }

            // An out-of-memory error while decoding the image is caught, so the page still shows
            // without its image.
            try {

                ((ImageView) page.findViewById(R.id.image)).setImageResource(pageSettings.getImage());

            } catch (OutOfMemoryError ex) {

                // A new error with a fixed message is recorded so the report names this call site.
                FirebaseCrashlytics.getInstance().recordException(new OutOfMemoryError("Try to setImageResource in TourPageAdapter"));

            }

        }

        return page;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // The position indexes the server page array, which also sets getCount, so positions stay
        // in range.
        String pageId = settings.getPagesFromServer()[position];
        String countryCode = settings.getCountryCode();

        View page = createPage(pageId, countryCode);

        // Only a non-null page is added to the pager; null is still returned as the key.
        if (page != null) {
            ((ViewPager) container).addView(page);
        }

        return page;
    }

    @Override
    public void destroyItem(View view, int position, Object o) {

        ((ViewPager) view).removeView((View) o);

    }

    @Override
    public int getCount() {

        return settings.getPagesFromServer().length;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        // The page view itself is the key object returned by instantiateItem.
        return view == o;
    }

}

/*
 * Builds a fixed three-page tour for a ViewPager, taking each page's title and HTML body from the
 * car class's mini tour and its image from the region flags in ApplicationSettings. The pager
 * calls instantiateItem, which builds the page through createPageView, adds it to the pager and
 * returns the page view itself as its key. destroyItem removes that same view, and
 * isViewFromObject matches pages by identity.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import unnamed.LocaleUtils;

public class LineMiniTourPageAdapter extends PagerAdapter {
    /**
     * Read again on every page build, so its mini tour must be non-null whenever the pager
     * instantiates a page.
     */
    public CarClass mCarClass;
    public LayoutInflater inflater;

    public LineMiniTourPageAdapter(Context context, CarClass carClass) {
        mCarClass = carClass;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Fixed at three to match cases 0 to 2 in createPageView; raising it without adding a case
        // gives pages that keep the layout's default content.
        return 3;
    }

    public View createPageView(int position) {

        // Inflated with no parent, so the layout params of the XML root are not applied;
        // instantiateItem adds the view to the pager.
        final View view = inflater.inflate(R.layout.line_mini_tour_page, null);
	// Mirrors the whole page around its vertical axis when LocaleUtils.isRtl() returns true.
	if (LocaleUtils.isRtl())
            view.setRotationY(180);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView body = (TextView) view.findViewById(R.id.body);

        switch (position) {
            case 0:
                // The image is set only for the UK or Israel; in any other region the image view
                // keeps what the layout gives it.
                if (ApplicationSettings.getInstance().isUk())
                    image.setImageResource(R.drawable.line_mini_tour_slide_01_uk);
			else if(ApplicationSettings.getInstance().isIsrael())
                    image.setImageResource(R.drawable.line_mini_tour_slide_01_il);
                title.setText(mCarClass.getMiniTour().getFirstPageTitle());
                // A null or empty body becomes an empty string first, so Html.fromHtml always gets
                // a non-null string.
                body.setText(Html.fromHtml(!TextUtils.isEmpty(mCarClass.getMiniTour().getFirstPageBody()) ? mCarClass.getMiniTour().getFirstPageBody() : ""));
                return view;
            case 1:
                if (ApplicationSettings.getInstance().isUk())
			        image.setImageResource(R.drawable.line_mini_tour_slide_02_uk);
                else if(ApplicationSettings.getInstance().isIsrael())
                    image.setImageResource(R.drawable.line_mini_tour_slide_02_il);
                title.setText(mCarClass.getMiniTour().getSecondPageTitle());
                body.setText(Html.fromHtml(!TextUtils.isEmpty(mCarClass.getMiniTour().getSecondPageBody()) ? mCarClass.getMiniTour().getSecondPageBody() : ""));
                return view;
            case 2:
                if (ApplicationSettings.getInstance().isUk())
                    image.setImageResource(R.drawable.line_mini_tour_slide_03_uk);
                else if(ApplicationSettings.getInstance().isIsrael())
				    image.setImageResource(R.drawable.line_mini_tour_slide_03_il);

                title.setText(mCarClass.getMiniTour().getThirdPageTitle());
                body.setText(Html.fromHtml(!TextUtils.isEmpty(mCarClass.getMiniTour().getThirdPageBody()) ? mCarClass.getMiniTour().getThirdPageBody() : ""));
                return view;
            default:
                return view;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        View page = createPageView(position);
        if (null != page) {
            ((ViewPager) view).addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}

package unnamed;

import com.veldevia.android.helpers.TourPageMapper;
import com.veldevia.android.legacy.model.TourPageSettings;

/**
 * The texts and image of a tour page for a country, from the app's tour page table
 * (TourPageMapper); null for a page the country does not have.
 */
public final class TourPageProvider {

    private TourPageProvider() {
    }

    public static TourPageSettings getPageSettings(String pageId, String countryCode) {
        com.veldevia.android.model.TourPageSettings page = TourPageMapper.getPageSettings(pageId, countryCode);
        if (page == null) {
            return null;
        }
        return new TourPageSettings(page.getTitleTextId(), page.getSubtitleTextId(), page.getMiniSubtitleTextId(),
                page.getBottomTextId(), page.getImageResourceId());
    }
}

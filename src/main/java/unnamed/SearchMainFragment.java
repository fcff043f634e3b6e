package unnamed;

import com.veldevia.android.fragments.search.SearchFragment;
import com.veldevia.android.model.Geocode;

/**
 * The old address search screen's fragment: this tree's old SearchFragment, under the calls its
 * host makes.
 */
public class SearchMainFragment extends SearchFragment {

    public void handleBack() {
        onBackPressed();
    }

    public void selectGeocode(Geocode geocode, String origin) {
        onSelectAddress(geocode, origin);
    }
}

package unnamed;

import com.veldevia.android.fragments.search.ISearchFragment;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.ShortCodeResponse;

/**
 * The old address search screen's host: the picked address (with how it was picked), the
 * destination flow's skip / exit, and the close of the search. The search fragment reports
 * through ISearchFragment; its calls are passed on to these.
 */
public interface SearchMainListener extends ISearchFragment {

    void onAddressSelected(Geocode geocode, String origin);

    void onAddressSelectedOnMap(Geocode geocode, String origin, boolean markerMoved);

    void onExitSearchDestinationFlow();

    void onSkipSearchDestinationFlow();

    void onSearchClosed();

    @Override
    default void onSelectAddress(Geocode geocode, String addressType) {
        onAddressSelected(geocode, addressType);
    }

    /** The host declares no short-code result (its address is not returned from here). */
    @Override
    default void onSelectShortCode(ShortCodeResponse shortCodeResponse) {
    }

    @Override
    default void onPopSearchFragment() {
        onSearchClosed();
    }
}

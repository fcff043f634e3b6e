package unnamed;

import com.veldevia.android.fragments.favorites.IFavoriteList;
import com.veldevia.android.fragments.search.ISearchFragment;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.ShortCodeResponse;

/**
 * The old ride screen as the host of the address search it opens for a new destination
 * (SearchMainFragment, which reports through ISearchFragment) and of the favorites in it
 * (IFavoriteList): the address picked, the search shown and closed. The search's calls are handed
 * on to these (as SearchMainListener does for the search screen).
 */
public interface OrderSearchListener extends ISearchFragment, IFavoriteList {

    void onAddressSelected(Geocode geocode, String addressType);

    void onSearchAddressSelected(Geocode geocode, String addressType, boolean isSearchFromOrderFlow);

    void onSearchShown();

    void onSearchClosed();

    @Override
    default void onSelectAddress(Geocode geocode, String addressType) {
        onAddressSelected(geocode, addressType);
    }

    /** The host declares no short-code result (as SearchMainListener). */
    @Override
    default void onSelectShortCode(ShortCodeResponse shortCodeResponse) {
    }

    @Override
    default void onPopSearchFragment() {
        onSearchClosed();
    }
}

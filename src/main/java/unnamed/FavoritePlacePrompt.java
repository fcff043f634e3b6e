package unnamed;

import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.R;
import com.veldevia.android.activities.order.SearchAddressActivity;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Ride;
import com.veldevia.android.persistent.PersistentStorage;

/**
 * The ride screen's favourite place prompt: while the rider waits or rides, it offers to save home or
 * work as a favourite for the next rides when that one is not saved yet (home first), once a ride.
 * On yes it opens the old favourites' adding screen (SearchAddressActivity in the favourite flow of
 * that type, as FavoriteBottomSheetFragment adds one), started from the ride's pickup; the number is
 * the parent screen id (PARAM_PARENT_SCREEN) the favourite flow carries.
 */
public final class FavoritePlacePrompt {

    private static final FavoritePlacePrompt INSTANCE = new FavoritePlacePrompt();

    /** The ride the prompt was shown for last (0 while none). */
    private int promptedRideId;

    private FavoritePlacePrompt() {
    }

    public static FavoritePlacePrompt getInstance() {
        return INSTANCE;
    }

    public void showIfNeeded(final FragmentActivity activity, final int parentScreen) {
        final Ride ride = AppState.getInstance().getCurrentRide();
        if (ride == null || ride.getId() == promptedRideId || ride.getPickupLocation() == null) {
            return;
        }
        final int type = getMissingType();
        if (type == 0) {
            return;
        }
        promptedRideId = ride.getId();
        DialogFactory.showDialog(activity.getSupportFragmentManager(), new Handler(),
                activity.getString(R.string.add_to_favorite),
                activity.getString(type == 1 ? R.string.FavoriteDetails_Home : R.string.FavoriteDetails_Work),
                activity.getString(R.string.general_pop_up_dialog_btn_yes),
                activity.getString(R.string.general_pop_up_dialog_btn_no))
                .setCallback(new BottomSheetActionListener() {
                    @Override
                    public void a(AlertDialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        Intent intent = new Intent(activity, SearchAddressActivity.class);
                        intent.putExtra("PARAM_TAB_NEARBY", 0);
                        intent.putExtra("PARAM_GEOCODE", ride.getPickupLocation());
                        intent.putExtra("LOCATION_TYPE", 2);
                        intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
                        intent.putExtra("PARAM_ADDRESS_CHANGE_LOOP", false);
                        intent.putExtra("PARAM_FAVORITE_FLOW", type);
                        intent.putExtra("PARAM_PARENT_SCREEN", parentScreen);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void b(AlertDialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }
                });
    }

    /** 1 (home) or 2 (work) when that favourite is not saved yet, home first; 0 when both are. */
    private static int getMissingType() {
        boolean hasHome = false;
        boolean hasWork = false;
        for (FavoriteGeocode favorite : PersistentStorage.getInstance().getFavorites()) {
            hasHome |= favorite.getType() == 1;
            hasWork |= favorite.getType() == 2;
        }
        return !hasHome ? 1 : (!hasWork ? 2 : 0);
    }
}

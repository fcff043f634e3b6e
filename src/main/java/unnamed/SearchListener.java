package unnamed;

import com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField;

/**
 * The host's listener of the order screens' pickers and of the taxi search: the value picked for
 * an order field (the key of the chosen label), and each second of the search countdown. A host
 * hears only the calls it overrides.
 */
public interface SearchListener extends FavoriteListHost {

    default void onFieldValueSelected(SingleChoiceListOrderField field, Integer key) {
    }

    default void onSearchTick(int remainingSeconds) {
    }

    /** The volume of the search's sounds was changed (the looking-for-taxi page); nothing here reports it. */
    default void onVolumeChanged(int streamVolume) {
    }
}

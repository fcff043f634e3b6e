package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.persistent.CursorHelper;
import com.veldevia.android.provider.Contract;

/**
 * The user's current loyalty status in the local loyalty table (Contract.LoyaltyStatus), where
 * LoyaltyStatusTask keeps the list of statuses.
 */
public class LoyaltyStore {

    /** Replaces the row marked current with the given status; a null status stores nothing. */
    public static void save(ContentResolver resolver, LoyaltyStatus status) {
        if (status == null) {
            return;
        }
        ContentValues values = CursorHelper.loyaltyStatusToContentValues(status, true);
        resolver.delete(Contract.LoyaltyStatus.CONTENT_URI, "is_current = ?", new String[]{"1"});
        resolver.insert(Contract.LoyaltyStatus.CONTENT_URI, values);
    }
}

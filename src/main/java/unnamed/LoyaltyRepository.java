package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.veldevia.android.legacy.model.LoyaltyStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The loyalty statuses cached in the app's provider (table "loyalty" of DatabaseHelper: status_id,
 * points, name, image_url, share_text, is_current).
 */
public final class LoyaltyRepository {

    private static final Uri LOYALTY_URI = Uri.parse("content://com.veldevia.android/loyalty");

    private LoyaltyRepository() {
    }

    /** The user's current status (the row marked is_current), or null when none is cached. */
    public static LoyaltyStatus findCurrentStatus(ContentResolver contentResolver) {
        List<LoyaltyStatus> statuses = query(contentResolver, "is_current=?", new String[]{"1"});
        return statuses.isEmpty() ? null : statuses.get(0);
    }

    /** All cached statuses, from the fewest points to the most. */
    public static List<LoyaltyStatus> findStatusList(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    private static List<LoyaltyStatus> query(ContentResolver contentResolver, String selection, String[] selectionArgs) {
        List<LoyaltyStatus> statuses = new ArrayList<>();
        Cursor cursor = contentResolver.query(LOYALTY_URI, null, selection, selectionArgs, "points ASC");
        if (cursor == null) {
            return statuses;
        }
        try {
            int idColumn = cursor.getColumnIndex("status_id");
            int pointsColumn = cursor.getColumnIndex("points");
            int nameColumn = cursor.getColumnIndex("name");
            int imageColumn = cursor.getColumnIndex("image_url");
            int shareColumn = cursor.getColumnIndex("share_text");
            while (cursor.moveToNext()) {
                LoyaltyStatus status = new LoyaltyStatus(cursor.getInt(idColumn), cursor.getInt(pointsColumn),
                        cursor.getString(nameColumn));
                status.setImageUrl(cursor.getString(imageColumn));
                status.setShareText(cursor.getString(shareColumn));
                statuses.add(status);
            }
        } finally {
            cursor.close();
        }
        return statuses;
    }
}

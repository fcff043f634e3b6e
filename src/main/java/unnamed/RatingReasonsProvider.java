package unnamed;

import android.content.Context;
import android.view.View;

import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;

/**
 * What the rating reasons list shows: a header with a title and subtitle, then one row per
 * reason, each selectable by a click.
 */
public interface RatingReasonsProvider {

    String getTitle();

    String getSubtitle();

    /**
     * @param position the row in the list, the header being row 0
     */
    RatingReason getReason(int position);

    boolean isReasonSelected(int position);

    View.OnClickListener getReasonClickListener(int position);

    Context getContext();
}

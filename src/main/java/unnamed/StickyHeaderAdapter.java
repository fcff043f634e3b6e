package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The header side of a list whose rows are grouped under sticky headers: the id of the header
 * that a row belongs to (rows with the same id share one header), and the header's view holder,
 * made and bound like a RecyclerView row's.
 *
 * @param <VH> the view holder of the headers
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}

/*
 * Feeds a RecyclerView with one header row followed by one button row per rating reason, and
 * tracks which reasons the user picked. Adapter position 0 is the header and position p maps to
 * reasons[p - 1]. View holders read the title, reasons and selection state back through the
 * RatingReasonsProvider methods. Each reason click toggles its index in selectedPositions, logs it
 * and rebinds that row, and callers read the outcome through getReasonIds or getSelectedNames.
 */
package com.veldevia.android.legacy.fragments.order.Rating.ReasonsAdaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.veldevia.android.legacy.settings.Settings;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import unnamed.AnalyticsTracker;
import unnamed.RatingReasonsProvider;

public class RatingAdapter extends RecyclerView.Adapter<ViewHolderBase> implements RatingReasonsProvider {

    public RatingReason[] reasons;
    public Context context;
    /**
     * Holds reason indexes (position minus one), not adapter positions.
     */
    public Set<Integer> selectedPositions;
    /**
     * Passed to the rating settings to pick the title and subtitle for this section.
     */
    public int sectionIndex;

    public RatingAdapter(Context context, List<RatingReason> reasons, int sectionIndex) {
        this.context = context;
        Object[] anArray = reasons.toArray();
        // Copies the list into an array once, so later changes to the list are not seen by the
        // adapter.
        this.reasons = Arrays.copyOf(anArray,
                anArray.length, RatingReason[].class);
        selectedPositions = new ArraySet<>();
        this.sectionIndex = sectionIndex;
    }

    @Override
    public ViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // 1001 is the header type and 1000 the reason type, matching what getItemViewType
            // returns.
            case 1001:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_header, parent, false);
                return new HeaderViewHolder(view);
            case 1000:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_item, parent, false);
                return new ReasonsViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBase holder, int position) {
        switch (holder.getItemViewType()) {
            case 1000:
                holder.bind(this, position);
                // item rows fall through and are bound a second time
            case 1001:
                holder.bind(this, position);
                break;
            default:
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to index -1 and so is the header; every other position is a reason row.
        int indexInList = toReasonIndex(position);
        if (indexInList == -1)
            return 1001;
        return 1000;
    }

    @Override
    public int getItemCount() {
        // With three reasons this is 4; with an empty list only the header row remains.
        return reasons.length + 1; // + header
    }

    public final int toReasonIndex(int position) {
        return position - 1;
    }

    @Override
    public RatingReason getReason(int position) {
        // Only valid for positions of reason rows, since position 0 gives index -1.
        return reasons[toReasonIndex(position)];
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View.OnClickListener getReasonClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound; notifyItemChanged then
                // rebinds the row so its background shows the new state.
                int reasonIndex = toReasonIndex(position);
                String reasonTitle = reasons[reasonIndex].getText();
                if (selectedPositions.contains(reasonIndex)) {
                    selectedPositions.remove(reasonIndex);
                    AnalyticsTracker.getInstance().trackRatingReasonToggled(reasonTitle, false);
                }
                else {
                    selectedPositions.add(reasonIndex);
                    AnalyticsTracker.getInstance().trackRatingReasonToggled(reasonTitle, true);
                }
                notifyItemChanged(position);
            }
        };
    }

    @Override
    public boolean isReasonSelected(int position) {
        return getSelectedPositions().contains(toReasonIndex(position));
    }

    @Override
    public String getSubtitle() {
        return Settings.getInstance().getRatingSettings().getReasonsSubtitle(sectionIndex);
    }

    public final @NonNull String joinNames(Set<String> names)
    {
        StringBuilder result = new StringBuilder();
        for (String name : names) {
            // Each name is followed by a comma and the last comma is then removed, so the names A
            // and B give "A,B", and an empty set gives an empty string.
            result.append(name).append(',');
        }
        if (result.length() > 0)
            result.deleteCharAt(result.length() - 1);
        return result.toString();

    }

    @Override
    public String getTitle() {
        return Settings.getInstance().getRatingSettings().getReasonsTitle(sectionIndex);
    }

    public Set<Integer> getReasonIds() {
        // Built from the selected indexes; reasons sharing an id appear once because the result is
        // a set.
        Set<Integer> reasonsIds = new ArraySet<>();
        for (int reason : selectedPositions) {
            reasonsIds.add(reasons[reason].getId());
        }
        return reasonsIds;
    }

    //region Getters
    public final Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }
    //endregion

    public String getSelectedNames() {
        // Names are collected in a set, so two selected reasons with the same text appear only
        // once in the joined string.
        Set<String> result = new ArraySet<>();
        for (int index : selectedPositions) {
            result.add(reasons[index].getText());
        }
        return joinNames(result);
    }
}

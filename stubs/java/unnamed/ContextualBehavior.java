/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the long-press selection of chat items and its menu of actions
 * (share, open, save, copy): the selected item ids and whether a file is among them, kept over a
 * configuration change. Its two kinds show the menu on the toolbar or in the list.
 */
package unnamed;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;

import android.os.Bundle;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;

public abstract class ContextualBehavior {

    protected final ContextualItemAction itemAction;
    protected final ArrayList<Integer> selectedItems = new ArrayList<>();
    protected boolean fileSelected;
    protected ActivityProvider activityProvider;
    protected LinkListener linkListener;

    /** Told of a tap on a bubble that holds links: its text and the extras it was bound with. */
    public interface LinkListener {
        void onLinkClicked(String text, boolean hasLinks, Bundle bubbleData);
    }

    protected ContextualBehavior(ContextualItemAction itemAction, ArrayList<Integer> savedState, boolean savedFileState) {
        this.itemAction = itemAction;
        if (savedState != null) {
            selectedItems.addAll(savedState);
        }
        this.fileSelected = savedFileState;
    }

    /** The selected item ids, to keep over a configuration change. */
    public ArrayList<Integer> getState() {
        return new ArrayList<>(selectedItems);
    }

    /** Whether a file is selected, to keep over a configuration change. */
    public boolean getFileState() {
        return fileSelected;
    }

    /** Items are selected: a click selects rather than opens. */
    public boolean isActive() {
        return !selectedItems.isEmpty();
    }

    public void setActivityProvider(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    public LinkListener getLinkListener() {
        return linkListener;
    }

    public void setLinkListener(LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    /** A long press selects the item, or unselects a selected one; it is always taken. */
    public boolean onItemLongClicked(int itemId, BaseViewHolder holder, Object fileAttachment) {
        toggle(itemId, holder, fileAttachment);
        return true;
    }

    /** A click toggles the item while a selection is active; otherwise it is not taken. */
    public boolean onItemClicked(int itemId, BaseViewHolder holder, Object fileAttachment) {
        if (!isActive()) {
            return false;
        }
        toggle(itemId, holder, fileAttachment);
        return true;
    }

    private void toggle(int itemId, BaseViewHolder holder, Object fileAttachment) {
        if (selectedItems.contains(itemId)) {
            selectedItems.remove(Integer.valueOf(itemId));
        } else {
            selectedItems.add(itemId);
            fileSelected |= fileAttachment != null;
        }
        if (selectedItems.isEmpty()) {
            fileSelected = false;
        }
        holder.itemView.setActivated(selectedItems.contains(itemId));
    }
}

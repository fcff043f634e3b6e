/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the long-press selection of chat items and its menu of actions
 * (share, open, save, copy): the selected item ids and whether a file is among them, kept over a
 * configuration change. Its two kinds show the menu on the toolbar or in the list.
 */
package unnamed;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;

import java.util.ArrayList;

public abstract class ContextualBehavior {

    protected final ContextualItemAction itemAction;
    protected final ArrayList<Integer> selectedItems = new ArrayList<>();
    protected boolean fileSelected;
    protected ActivityProvider activityProvider;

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
}

/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the long-press selection whose menu shows on the toolbar.
 */
package unnamed;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;

import java.util.ArrayList;

public class ToolbarContextualBehavior extends ContextualBehavior {

    public ToolbarContextualBehavior(ContextualItemAction itemAction, ArrayList<Integer> savedState, boolean savedFileState) {
        super(itemAction, savedState, savedFileState);
    }
}

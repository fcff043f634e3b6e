/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the long-press selection whose menu shows in the list.
 */
package unnamed;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;

import java.util.ArrayList;

public class ListContextualBehavior extends ContextualBehavior {

    public ListContextualBehavior(ContextualItemAction itemAction, ArrayList<Integer> savedState, boolean savedFileState) {
        super(itemAction, savedState, savedFileState);
    }
}

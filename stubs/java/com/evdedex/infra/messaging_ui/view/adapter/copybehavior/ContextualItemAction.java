/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the long-press menu of a chat item does with the item's
 * file: share or open it with another app, or save it.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

public interface ContextualItemAction {

    enum Action {
        SHARE,
        OPEN
    }

    /** Shares or opens the file at this path with another app. */
    void performAction(String url, Action action);

    /** Saves the file at this path where the user chooses. */
    void saveItem(String filePath);
}

/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): one dialog of a conversation (the conversation itself, or a survey
 * after it) as the SDK stores it.
 */
package unnamed;

import com.evdedex.api.response.types.DialogType;

public class DialogItem {

    private final String dialogId;
    private final DialogType dialogType;

    public DialogItem(String dialogId, DialogType dialogType) {
        this.dialogId = dialogId;
        this.dialogType = dialogType;
    }

    public String getDialogId() {
        return dialogId;
    }

    public DialogType getDialogType() {
        return dialogType;
    }
}

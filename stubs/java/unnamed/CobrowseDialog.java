/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a co-browsing dialog (channel type COBROWSE).
 */
package unnamed;

import org.json.JSONObject;

public class CobrowseDialog extends Dialog {

    public CobrowseDialog(JSONObject jsonDialog, String brandId) {
        super(jsonDialog, brandId);
    }
}

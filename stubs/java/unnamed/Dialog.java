/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a messaging dialog as MultiDialog.createDialog builds it from
 * the server's JSON; keeps its brand id and the channel type MultiDialog reads.
 */
package unnamed;

import com.evdedex.api.response.model.MultiDialog;

import org.json.JSONObject;

public class Dialog extends MultiDialog {

    public final String brandId;

    public Dialog(JSONObject jsonDialog, String brandId) {
        super(jsonDialog);
        this.brandId = brandId;
    }
}

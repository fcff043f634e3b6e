/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the controller of the chat screen's toolbar and state (which
 * conversation is current, resumed or paused) for a brand.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class ConversationViewController {

    private final Activity activity;
    private final Resources resources;
    private View rootView;
    private final BrandIdProvider brandIdProvider;
    private boolean resumed;
    private String resumedBrandId;

    public ConversationViewController(Activity activity, Resources resources, View rootView, BrandIdProvider brandIdProvider) {
        this.activity = activity;
        this.resources = resources;
        this.rootView = rootView;
        this.brandIdProvider = brandIdProvider;
    }

    /** The current conversation changed. */
    public void onConversationChanged() {
    }

    public void resume(String brandId) {
        resumed = true;
        resumedBrandId = brandId;
    }

    public void pause() {
        resumed = false;
    }

    /** The chat screen is gone: drops its view. */
    public void release() {
        resumed = false;
        rootView = null;
    }
}

package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.redesign.ui.composeables.CtaButtonType;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;

/**
 * Navigation of the gett-together map screen: closing it, going to the default (home) screen, and
 * opening the gett-together terms page.
 */
public class GettTogetherNavigator {

    private final Activity activity;

    public GettTogetherNavigator(Activity activity) {
        this.activity = activity;
    }

    public void close() {
        activity.finish();
    }

    /**
     * Without values (the default) it returns to the home screen, which stays below this one; the
     * screens above the home screen are closed.
     */
    public void navigate(NavigationParams params) {
        Intent intent = new Intent(activity, GettActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Opens the terms page in the app's web view, with a close button. */
    public void openTerms(String termsUrl, String termsTitle) {
        if (termsUrl == null || termsUrl.isEmpty()) {
            return;
        }
        SimpleWebViewActivity.Companion.start(activity, termsTitle != null ? termsTitle : "", termsUrl, true, false, false,
                null, CtaButtonType.Primary);
    }
}

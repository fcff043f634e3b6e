package unnamed;

import com.veldevia.android.legacy.model.deeplink.DeepLinkData;

/**
 * What the legacy pickup screen does with the deep link the app keeps (AppConfig.getDeepLink,
 * which hasDeepLinkAction reports): type 1 opens its ride (an "order" link, the action the legacy
 * DeepLinkData gives an order link, as the old DeepLinkHelper tells order links from the others),
 * type 2 hands any other link to DeepLinkHelper.
 */
public final class DeepLinkAction {

    public static final int TYPE_RIDE = 1;
    public static final int TYPE_OTHER = 2;

    private final int type;

    private DeepLinkAction(int type) {
        this.type = type;
    }

    /** The action of the kept link; null without one. */
    public static DeepLinkAction of(DeepLinkData data) {
        if (data == null) {
            return null;
        }
        return new DeepLinkAction("order".equalsIgnoreCase(data.getAction()) ? TYPE_RIDE : TYPE_OTHER);
    }

    public int getType() {
        return type;
    }
}

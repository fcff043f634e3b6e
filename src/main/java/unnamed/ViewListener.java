/*
 * Declares the queries and notifications a pickup-address view state holder answers: twenty-nine
 * abstract methods, so an implementer must supply each; the interface itself keeps no state and
 * imposes no call order.
 */
package unnamed;

import com.veldevia.android.legacy.activities.order.PickupAddressPresenter.UiMode;
import com.veldevia.android.legacy.model.lines.Line;
import java.util.List;

/** View state of the legacy pickup screen: refresh, retry, title, footer, progress, panels and the fields shown. Implemented by the legacy PickupAddressPresenter. */
public interface ViewListener {

    void onRefreshContent();

    void onRetry();

    void onSpinnerTimeout();

    String getSelectedDivisionId();

    String resolveTitle();

    boolean isFieldsShown();

    UiMode getUiMode();

    void syncLinesMode();

    void hideLinePanel();

    void onScheduleRefresh();

    void onCouponSuccess();

    void updateMarketingFragment();

    void onOrderDetailsShown();

    void showFooterText(String text);

    void refreshMode();

    void resetView();

    void refreshView();

    void onResumeLines();

    void onFooterVisibilityChanged(boolean isVisible);

    /**
     * Takes an int, unlike the boolean setters beside it, so callers pass a value of that form
     * rather than true or false.
     */
    void setProgressVisible(int visible);

    void onMessage(String message);

    void onTooltipDismissed();

    void onHeaderMeasured(boolean alreadyMeasured);

    void setFixedPriceVisible(boolean visibility);

    void setPickupEnabled(boolean enabled);

    void showSearchText(String text);

    void updateProgress(float v);

    void showLinesList(List<String> lines, boolean drawDivider);

    void onLineChanged(Line line);
}

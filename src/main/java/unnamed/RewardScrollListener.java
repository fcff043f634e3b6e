package unnamed;

/**
 * Told by the loyalty rewards road as it scrolls whether the benefits button should show: hidden
 * once the road's end (the benefits) is reached, shown again when it scrolls back.
 */
public interface RewardScrollListener {

    void onHideBenefitsButton();

    void onShowBenefitsButton();
}

package unnamed;

/**
 * The screen that hosts the auto tip page.
 */
public interface ISelectAutoTip {

    void setBackEnabled(boolean enabled);

    void showProgress(String logMessage);

    void hideProgress();

    void onAutoPayActivated();
}

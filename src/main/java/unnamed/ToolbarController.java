package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Turns the screen's toolbar parts on and off while a panel (the found-a-taxi card) covers the screen:
 * the title and the home button, as the legacy looking-for-taxi fragment does on the action bar.
 */
public class ToolbarController {

    private final AppCompatActivity activity;

    public ToolbarController(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setMenuEnabled(boolean enabled) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(enabled);
        }
    }

    public void setBackEnabled(boolean enabled) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(enabled);
        }
    }
}

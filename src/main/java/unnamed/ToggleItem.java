package unnamed;

/**
 * A settings row with an on/off switch, stored under its key. Built without a value it starts
 * off.
 */
public class ToggleItem extends SettingItem {

    private final String key;
    private boolean enabled;

    public ToggleItem(String title, int type, String key) {
        this(title, false, type, key);
    }

    public ToggleItem(String title, boolean enabled, int type, String key) {
        super(title, type);
        this.enabled = enabled;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

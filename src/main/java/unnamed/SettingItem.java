package unnamed;

/**
 * A row of the internal settings list: its title and its type code, which tells the screen what a
 * click on it does (InternalSettingsActivity: 4 flips a toggle, 5 opens the mock location map,
 * 7 sends the log).
 */
public class SettingItem {

    private final String title;
    private final int type;

    public SettingItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}

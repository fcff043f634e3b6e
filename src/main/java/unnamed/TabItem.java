package unnamed;

/** One tab of the legacy pickup screen's ride-type tabs: its title and a badge text ("" for none). */
public class TabItem {

    private final String title;
    private final String badge;

    public TabItem(String title, String badge) {
        this.title = title;
        this.badge = badge;
    }

    public String getTitle() {
        return title;
    }

    public String getBadge() {
        return badge;
    }
}

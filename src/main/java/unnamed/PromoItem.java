package unnamed;

/**
 * One entry of the old pickup screen's promotion spinner in the action bar (PromoSpinnerAdapter):
 * the text it shows.
 */
public class PromoItem {

    private final String title;

    public PromoItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title != null ? title : "";
    }
}

package unnamed;

/**
 * The labels of the legacy business lead pages (legacy B2bLeadPagerAdapter): per page an image URL
 * (read from the title fields) and a subtitle, the name page's hint and the size picker's label.
 * The lead settings of this tree carry none of them (B2bLeadCompanyMedia holds no fields), so
 * B2bLeadPresenterImpl builds them from the app's texts, with no images.
 */
public class B2bCompanyMedia {

    private final String[] subtitles;
    private final String nameHint;
    private final String sizeOptions;

    /** subtitles: the subtitle of each of the four pages (begin, name, size, end). */
    public B2bCompanyMedia(String[] subtitles, String nameHint, String sizeOptions) {
        this.subtitles = subtitles;
        this.nameHint = nameHint;
        this.sizeOptions = sizeOptions;
    }

    private String subtitle(int page) {
        return subtitles != null && page < subtitles.length ? subtitles[page] : "";
    }

    public String getBeginTitle() {
        return null;
    }

    public String getNameTitle() {
        return null;
    }

    public String getSizeTitle() {
        return null;
    }

    public String getEndTitle() {
        return null;
    }

    public String getBeginSubtitle() {
        return subtitle(0);
    }

    public String getNameSubtitle() {
        return subtitle(1);
    }

    public String getSizeSubtitle() {
        return subtitle(2);
    }

    public String getEndSubtitle() {
        return subtitle(3);
    }

    public String getNameHint() {
        return nameHint;
    }

    /** The size picker's label (its first, unselectable entry). */
    public String getSizeOptions() {
        return sizeOptions;
    }
}

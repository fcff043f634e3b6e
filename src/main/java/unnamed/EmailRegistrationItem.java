package unnamed;

import com.veldevia.android.enums.Enums;

/**
 * One page of the e-mail registration pager: an image (by url, with a placeholder drawable while it
 * loads), a title, the input's hint and text, and the keyboard action of the input.
 */
public class EmailRegistrationItem {

    private final String imageUrl;
    private final int placeholderRes;
    private final String title;
    private final String hint;
    private String text;
    private final Enums.ImeKeyboardAction imeOptions;

    public EmailRegistrationItem(String imageUrl, int placeholderRes, String title, String hint, String text,
                                 Enums.ImeKeyboardAction imeOptions) {
        this.imageUrl = imageUrl;
        this.placeholderRes = placeholderRes;
        this.title = title;
        this.hint = hint;
        this.text = text;
        this.imeOptions = imeOptions;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    /** The text the user typed on this page. */
    public void setText(String text) {
        this.text = text;
    }

    public Enums.ImeKeyboardAction getImeOptions() {
        return imeOptions;
    }
}

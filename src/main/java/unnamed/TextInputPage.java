package unnamed;

/**
 * A page whose answer is the text the user typed.
 */
public interface TextInputPage {

    /** @return true while the input holds text */
    boolean isValid();

    String getText();

    void setHint(String hint);
}

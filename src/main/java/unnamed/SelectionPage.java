package unnamed;

/**
 * A page whose answer is the option the user picked.
 */
public interface SelectionPage {

    /** @return true once the user picked a real option */
    boolean isValid();

    String getSelectedValue();
}

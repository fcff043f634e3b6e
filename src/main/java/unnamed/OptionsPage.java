package unnamed;

/**
 * A page that offers a list of options to pick from.
 */
public interface OptionsPage {

    /**
     * @param options       the options to show
     * @param selectedValue the label entry shown before the user picks an option
     */
    void setOptions(String[] options, String selectedValue);
}

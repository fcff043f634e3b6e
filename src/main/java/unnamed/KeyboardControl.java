package unnamed;

/**
 * A page that shows and hides the soft keyboard when its pager moves to it or away from it.
 */
public interface KeyboardControl {

    void showKeyboard();

    void hideKeyboard();
}

package unnamed;

/**
 * Hears the buttons of a one- or two-button notice that {@link DialogHelper} shows; the same two callbacks as
 * {@link DialogActionListener}.
 */
public interface DialogButtonListener extends DialogActionListener {
}

package unnamed;

/**
 * Hears the buttons of a two-button question that {@link DialogHelper} shows; the same two callbacks as
 * {@link DialogActionListener}.
 */
public interface DialogButtonsListener extends DialogActionListener {
}

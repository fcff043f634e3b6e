package unnamed;

/**
 * Hears the buttons of a dialog about a payment card that {@link DialogHelper} shows; the same two callbacks as
 * {@link DialogActionListener}.
 */
public interface CardDialogListener extends DialogActionListener {
}

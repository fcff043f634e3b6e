package unnamed;

/**
 * Hears the two buttons of a confirmation popup; the same two callbacks as
 * {@link DialogActionListener}.
 */
public interface DialogCallback extends DialogActionListener {
}

package unnamed;

/**
 * A legacy screen told that its popup is to be closed.
 */
public interface DialogDismissListener {
    void onDialogDismiss();
}

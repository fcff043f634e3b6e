package unnamed;

/**
 * Button callbacks of an {@link AlertDialogFragment}: {@code a} for the first (positive) button,
 * {@code b} for the second (negative) one. Both get the dialog, so the handler can dismiss it.
 */
public interface BottomSheetActionListener {

    void a(AlertDialogFragment dialogFragment);

    void b(AlertDialogFragment dialogFragment);
}

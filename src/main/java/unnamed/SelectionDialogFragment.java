package unnamed;

/**
 * A choice between two answers, shown by the old pickup screen with arguments it builds itself
 * (showSelectionDialog). It is the {@link AlertDialogFragment} (title, message, first and
 * second button read from the same argument keys: "title", "message", "positive", "negative"),
 * the first button calling {@link BottomSheetActionListener#a}, the second {@link BottomSheetActionListener#b}.
 */
public class SelectionDialogFragment extends AlertDialogFragment {

    /** The caller sets the arguments. */
    public static SelectionDialogFragment newInstance() {
        return new SelectionDialogFragment();
    }

    public void setListener(BottomSheetActionListener listener) {
        setActionListener(listener);
    }
}

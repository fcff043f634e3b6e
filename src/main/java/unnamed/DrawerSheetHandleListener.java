package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

public interface DrawerSheetHandleListener
        extends DrawerSheetHandle {
    @Override
    void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle drawerSheet);

    /**
     * The negative button; it receives the same sheet type as the positive one.
     */
    void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle drawerSheet);

    /** A cancelled sheet runs the negative button's code. */
    @Override
    default void onDrawerSheetCancelled(RedesignDialogFragmentDrawerSheetHandle drawerSheet) {
        onNegativeClick(drawerSheet);
    }
}

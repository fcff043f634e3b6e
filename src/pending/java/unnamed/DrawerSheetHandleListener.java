package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

public interface DrawerSheetHandleListener
        extends DrawerSheetHandle {
    @Override
    void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle drawerSheet);

    /**
     * A second callback beside the inherited one; it receives the same sheet type.
     */
    void onDrawerSheetHandleUpdated(RedesignDialogFragmentDrawerSheetHandle drawerSheet);
}

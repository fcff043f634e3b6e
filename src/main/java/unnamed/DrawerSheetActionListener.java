package unnamed;

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;

/**
 * A drawer-sheet listener that acts on both buttons itself.
 */
public interface DrawerSheetActionListener extends DrawerSheetHandle {

    void onPositiveAction(RedesignDialogFragmentDrawerSheetHandle drawerSheet);

    void onNegativeAction(RedesignDialogFragmentDrawerSheetHandle drawerSheet);
}

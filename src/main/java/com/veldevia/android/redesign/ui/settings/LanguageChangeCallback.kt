/*
 * Handles the two buttons of the language-change confirmation sheet. The negative button only
 * dismisses the sheet. Confirming dismisses it, stores the chosen language in AppProfile,
 * reapplies the locale to the activity's resources and then recreates the activity.
 */
package com.veldevia.android.redesign.ui.settings

import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.base.BaseActivity

import androidx.core.app.ActivityCompat
import unnamed.AppProfile
import unnamed.DrawerSheetHandleListener

class LanguageChangeCallback(
    private val language: String,
    private val activity: BaseActivity<*>
) : DrawerSheetHandleListener {

    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
        AppProfile.getInstance().setAppDisplayLanguage(language)
        activity.applyLocale(activity.resources)
        ActivityCompat.recreate(activity)
    }

    override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        usedDialog.dismissAllowingStateLoss()
    }
}

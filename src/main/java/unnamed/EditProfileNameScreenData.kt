package unnamed

import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarAction

/**
 * What the edit-name screen is built from (EditProfileNameActivityViewModel -> bindState): the
 * server texts of EditProfileNameMedia, the app bar's cancel action and the back handling.
 */
data class EditProfileNameScreenData(
    val appBarTitle: String,
    val text: String,
    val textFirstName: String,
    val textSecondName: String,
    val textFirstNameHint: String,
    val textSecondNamePlaceHolder: String,
    val textSaveAndContinue: String,
    val cancelAction: ActionState,
    val onBack: AppBarAction,
)

/*
 * Shows the profile editing screen in Compose, built from the view model's ProfileState, and
 * routes system results back to that view model. Three activity result launchers handle capture,
 * pick and removal results. A camera capture notifies the view model and drops URI grants on a URI
 * held in the companion object. A gallery pick passes the chosen URI to the view model, and a
 * removal result closes this screen. Camera permission results either start a photo or show the
 * view model's rationale, which may request the permission again. The grant revoke runs only if
 * setPhotoUri has stored a URI by the time the capture result arrives.
 */
package com.veldevia.android.redesign.ui.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import kotlin.reflect.KClass
import unnamed.AppTheme
import unnamed.FinishActivityParams
import unnamed.ProfileState

class ProfileActivity : BaseActivity<ProfileActivityViewModel>() {

    /**
     * Registered while the activity is being constructed, since the result API needs launchers
     * registered before the activity starts. Canceled results are ignored.
     */
    val captureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                viewModel.onCameraPhotoTaken()
                // photoUri is static, so it is shared across instances; when it is null, the
                // grants are left alone.
                photoUri?.let {
                    revokeUriPermission(
                        it,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
        }

    /**
     * Only an OK result whose intent carries a data URI reaches the view model; a cancel or a
     * missing URI does nothing.
     */
    val pickLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.data?.let { uri -> viewModel.setPickedPhoto(uri) }
            }
        }

    /**
     * An OK result from the launched removal screen asks the UI state to finish this screen with
     * RESULT_OK as well.
     */
    val removeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                viewModel.uiState().finishActivity(FinishActivityParams(RESULT_OK))
            }
        }

    /*Compose*/
    @Composable
    fun ProfileScreenUI(state: ProfileState) {
        // Captured here because composition locals can only be read in a composable, not inside
        // the click lambda below.
        val focusManager = LocalFocusManager.current
        // Remembered so the same source survives recomposition; with indication set to null, the
        // background click shows no ripple.
        val focusPoint = remember { MutableInteractionSource() }
        // The direction from isRTL is then forced on the whole screen through
        // CompositionLocalProvider.
        val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
        // The view model's save action (text, click, enabled) is the app bar's text action.
        val saveAction = ActionState.Action(state.actionButtonText.value.toNativeText(), state.isActionButtonEnabled.value, state.onActionButtonClick.value)
        val appBar = state.appBarState.value // read here so a new app bar from the view model gets the action too
        // SideEffect runs after each successful composition, so the app bar's action follows every
        // change to the text, the enabled flag or the handler, without writing state during
        // composition itself.
        SideEffect { appBar.textAction.value = saveAction }
        
        // The three lambda parameters that ComposeActivity supplies are not used.
        ComposeActivity(state) { _, _, _ ->
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                // The clickable is the last modifier, so any tap that no child consumes clears
                // focus, forced, for the whole scrolling column.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize()
                        .imePadding()
                        .verticalScroll(rememberScrollState())
                        .background(AppTheme.colors.uiBackgroundPrimary)
                        .clickable(interactionSource = focusPoint, indication = null) {
                            focusManager.clearFocus(true)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(42.dp))
                    // The photo and its click handler come straight from the state; this screen
                    // only positions them.
                    ProfileImage(
                        modifier = Modifier.fillMaxWidth(),
                        image = state.photoState.value,
                        onClick = state.onPhotoClick.value
                    )
                    Spacer(modifier = Modifier.height(32.dp))
                    // Each field wraps the view model's field state in a title-and-error row; name
                    // and email leave a 4dp gap below, while phone, the last field, has none.
                    GettTextField(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 4.dp),
                        state = TitleRowState.WithTitleAndError(state.nameField.value)
                    )
                    GettTextField(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 4.dp),
                        state = TitleRowState.WithTitleAndError(state.emailField.value)
                    )
                    GettTextField(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        state = TitleRowState.WithTitleAndError(state.phoneField.value)
                    )
                    // Keyed on the name field value, so it runs on first composition and again
                    // whenever the view model supplies a different name field, clearing focus each
                    // time.
                    LaunchedEffect(key1 = state.nameField.value) {
                        focusManager.clearFocus(true)
                    }
                }
            }
        }
    }

    /**
     * The UI is built in code instead of a layout resource, with the view model's UI state passed
     * to ProfileScreenUI.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        val composeView = ComposeView(this)
        composeView.setContent { ProfileScreenUI(viewModel.uiState()) }
        setContentView(composeView)
    }

    /*End Compose*/

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The base class handles the result first, then this screen checks its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request code is handled here; any other code falls through with no
        // action.
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> {
                // permissions and grantResults are parallel arrays, so the same index pairs each
                // name with its outcome.
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    if (Manifest.permission.CAMERA.equals(permission, ignoreCase = true)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            viewModel.takePhoto()
                        } else {
                            // The callback given to the rationale requests again with the same
                            // code, which leads back into this method when the user answers.
                            viewModel.showCameraRationale {
                                // Asks again only when the system allows showing a rationale
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                                    ActivityCompat.requestPermissions(
                                        this,
                                        arrayOf(Manifest.permission.CAMERA),
                                        PERMISSION_REQUEST_CAMERA
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Must match the code passed to requestPermissions, so that results land in the camera
         * branch above.
         */
        private const val PERMISSION_REQUEST_CAMERA = 2

        /**
         * Lives in the companion, so it outlives any single activity instance; it is written
         * through setPhotoUri and read by the capture callback.
         */
        private var photoUri: Uri? = null

        fun setPhotoUri(photoUri: Uri?) {
            ProfileActivity.photoUri = photoUri
        }

        /**
         * Starts the activity itself and then returns the intent it used. REORDER_TO_FRONT brings
         * an existing instance forward instead of stacking a second one.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
            return intent
        }
    }

    /**
     * Gives the base activity the view model class to use for this screen.
     */
    override fun createViewModelProvider(): KClass<ProfileActivityViewModel> {
        return ProfileActivityViewModel::class
    }
}


/*
 * Renders an email-entry form from an EmailEntryState whose parts are Compose states: a scrolling
 * column with title, optional subtitle and text field, and a continue button pinned to the bottom.
 * EnterEmailScreen only reads that state and resolves its texts against the current Context. The
 * preview builds a state by hand. EnterEmailScreenWithViewModel resolves
 * EmailScreenHolderViewModel through Koin in the activity's scope, connects it to the lifecycle
 * and the activity's compose host, and passes its formState in.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.EnterEmailScreenViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TextFieldState as TextFieldContentState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.getBottomNavigationBarHeight
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.profile.email.EmailScreenHolderViewModel
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.EmailEntryState
import unnamed.TextFieldState

/**
 * Each State is read through .value inside the content lambda, so a change to the title, subtitle,
 * field or button state recomposes only what reads it; model defaults to null, which is how the
 * preview calls it.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun EnterEmailScreen(
    state: EmailEntryState,
    model: EnterEmailScreenViewModel? = null
) {
    val context = LocalContext.current
    // Direction is taken from isRTL() and then provided to the whole subtree below, so both
    // columns use it instead of the inherited LocalLayoutDirection.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    // The three content lambda parameters are ignored; everything the screen shows comes from
    // state.
    ComposeActivityWithViewModel(
        model = model,
        state = state,
        content = { _, _, _ ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
            ) {
                // The provider wraps both columns, so the bottom button column is still laid out
                // inside the Box and can use align.
                CompositionLocalProvider(
                    LocalLayoutDirection provides layoutDirection
                ) {
                    // The form scrolls on its own, so with the keyboard open and imePadding
                    // shrinking the Box, the field can still be reached above the pinned button.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(top = 12.dp, bottom = 16.dp)
                    ) {

                        Text(
                            text = state.title.value.toCharSequence(context),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.title
                        )

                        // Resolved once into a CharSequence so the emptiness check and the Text
                        // use the same value.
                        val subTitle = state.subTitle.value.toCharSequence(context)
                        // An empty subtitle draws no Text, and the 32dp spacer keeps the gap above
                        // the field equal to the subtitle's 32dp bottom padding.
                        if (subTitle.isNotEmpty()) {
                            Text(
                                text = subTitle,
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 32.dp),
                                color = AppTheme.colors.textSecondary,
                                style = AppTheme.typography.subtitle
                            )
                        } else {
                            Spacer(Modifier.height(32.dp))
                        }

                        // The field's state is wrapped as WithTitleAndError on every
                        // recomposition, so label and error come from the same TextFieldState
                        // value.
                        GettTextField(
                            state = TitleRowState.WithTitleAndError(state.emailTextFieldState.value),
                            modifier = Modifier.padding(horizontal = 16.dp),
                        )

                        // The 100dp tail lets the last content scroll clear of the button column
                        // that overlays the bottom of this column.
                        Spacer(Modifier.height(100.dp))
                    }
                    // Declared after the scroll column in the same Box, so it is drawn on top; its
                    // background hides form content that scrolls underneath it.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(AppTheme.colors.background)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CtaBtn(state = state.continueButtonState.value)
                    }
                }
            }
        }
    )
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun EnterEmailScreenPreview() {
    // The field starts with an empty TextFieldValue and the button callback does nothing, so the
    // preview shows the initial look only.
    val state = EmailEntryState(
        title = mutableStateOf(NativeText.Simple("Enter your work email address")),
        subTitle = mutableStateOf(NativeText.Simple("The email your company uses for your Gett account")),
        emailTextFieldState = mutableStateOf(
            TextFieldState(
                field = mutableStateOf(
                    TextFieldContentState(
                        textValue = mutableStateOf(TextFieldValue("")),
                        hint = mutableStateOf("name@address.com".toNativeText()),
                        keyboardType = mutableStateOf(KeyboardType.Email),
                        autoFill = mutableStateOf(ContentType.EmailAddress)
                    )
                ),
                label = mutableStateOf("Work email address".toNativeText())
            )
        ),
        continueButtonState = mutableStateOf(
            CtaButtonState.Builder.build(
                type = CtaButtonType.Primary,
                text = NativeText.Simple("Continue"),
                callback = { }
            )
        )
    )
    GettThemePreview(true) {
        EnterEmailScreen(state)
    }
}

@SuppressLint("ContextCastToActivity")
@Composable
fun EnterEmailScreenWithViewModel() {
    // A safe cast: if the context is not a BaseActivity, the function composes nothing at all.
    val activity = LocalContext.current as? BaseActivity<*>

    if (activity != null) {
        // Passing the activity's Koin scope lets the view model's dependencies resolve from that
        // scope rather than the root one.
        val scope = activity.scope
        // Resolves the holder view model within the activity's scope
        val viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Resolved against the owner's ViewModelStore, so recompositions get the stored instance
        // back instead of creating a new one each time.
        val viewModel = resolveViewModel(
            EmailScreenHolderViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            defaultExtras(viewModelStoreOwner),
            null,
            scope,
            null
        )
        // Ties the view model to the lifecycle before its state is used by the screen.
        ConnectLifeCycle(viewModel)
        // Reassigned on every recomposition; the view model gets the activity's composeHost
        // through this field.
        viewModel.composeState = activity.composeHost
        Box(
            modifier = Modifier
                .fillMaxSize()
                .consumeWindowInsets(PaddingValues(bottom = getBottomNavigationBarHeight()))
        ) {
            // Only formState is passed and model stays null; the holder view model is driven
            // through composeState and the lifecycle connection above.
            EnterEmailScreen(
                viewModel.formState
            )
        }
    }
}

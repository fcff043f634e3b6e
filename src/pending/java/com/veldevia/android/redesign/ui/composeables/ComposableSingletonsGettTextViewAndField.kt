/*
 * Builds a sample GettTextViewAndField inside one shared composable lambda, passing every input as
 * a Compose state holder: texts, icon, flags, an alpha value and callbacks. The callbacks are
 * remembered lambdas, most of which log through Logger.e, while the Skip handler does nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import unnamed.ActionIcon
import unnamed.CustomTextActionState
import unnamed.Logger

@Suppress("ClassName", "EnumEntryName", "unused")
object `ComposableSingletons$GettTextViewAndFieldKt` {

    internal val `lambda$-772718977`: @Composable () -> Unit = @Composable {
        // Title and value start as null and are passed below as contactName and cost.
        val textTitle : MutableState<NativeText?> = mutableStateOf(null)
        val textValue : MutableState<NativeText?> = mutableStateOf(null)
        val hint : MutableState<NativeText?> = mutableStateOf(NativeText.Simple("Sample Street 1"))
        val searchHint : MutableState<NativeText?> = mutableStateOf(NativeText.Simple("Search contact"))
        val locationIcon = mutableStateOf(NavigationIcon.PickupIcon)
        val showActionMode = mutableStateOf(false)
        val showSeparator = mutableStateOf(true)
        val enableTextView = mutableStateOf(true)
        // remember keeps one instance of this handler across recompositions, and the action button
        // below holds that instance as its onClick.
        val onSwitch: () -> Unit =  remember {{
            Logger.e("GettTextViewAndFieldPreview onSwitch")
        }}
        // The arrow-up action starts with isActive false, and tapping it runs onSwitch, which only
        // logs.
        val actionButton = mutableStateOf(ActionIcon(
            iconRes = R.drawable.ic_operation_arrow_up,
            isActive = false,
            onClick = onSwitch
        ))
        // The Skip handler is an empty remembered lambda, so tapping the Skip text button has no
        // effect.
        val onSkipClick : () -> Unit = remember {{ }}
        val actionTextButton = mutableStateOf(CustomTextActionState(
            text = NativeText.Simple("Skip"),
            onClick = onSkipClick
        ))
        // 1.0f, the fully opaque end of the 0 to 1 alpha range, is passed as alphaTextField.
        val alphaTextView = mutableFloatStateOf(1.0f)
        val onDeleteClick : () -> Unit = remember {{
            Logger.e("GettTextViewAndFieldPreview onDeleteClick")
        }}
        // Each logging callback is remembered first and then wrapped in its own mutableStateOf,
        // because TextViewAndFieldState takes its callbacks as state holders.
        val onDelete = mutableStateOf(onDeleteClick)
        val onClickAsTextField : () -> Unit = remember {{
            Logger.e("GettTextViewAndFieldPreview onClickAsText")
        }}
        val onClickAsText = mutableStateOf(onClickAsTextField)
        val onValueChange : (String) -> Unit = remember {{
            Logger.e("GettTextViewAndFieldPreview onValueChange: $it")
        }}
        val onVC = mutableStateOf(onValueChange)
        val onFc : (Boolean) -> Unit = remember {{ focused ->
            Logger.e("GettTextViewAndFieldPreview onFocusChanged: $focused")
        }}
        val onFocusChangedFunc = mutableStateOf(onFc)

        // The state object gathers the holders above, while contactName and cost are passed as
        // separate arguments outside it.
        GettTextViewAndField(
            tagForAccessibility = "Tag",
            textViewAndFieldState = TextViewAndFieldState(
                locationIcon = locationIcon,
                hint = hint,
                showActionMode = showActionMode,
                showSeparator = showSeparator,
                enableTextView = enableTextView,
                onClickAsText = onClickAsText,
                onDeleteClick = onDelete,
                onValueChange = onVC,
                onFocusChanged = onFocusChangedFunc,
                searchInputHint = searchHint,
                alphaTextField = alphaTextView,
                locationLabelActionButton = actionButton,
                textActionButton = actionTextButton,
            ),
            contactName = textTitle,
            cost = textValue
        )
    }
}

/*
 * Two composable lambdas each draw a column of CTA buttons, one per CtaButtonType, so the styles
 * can be compared side by side. Each entry builds its state with CtaButtonState.Builder.build from
 * a type, a NativeText label and, for some entries, an ImageParams icon and a loadingParams value.
 * It then passes that state and a shared modifier chain to CtaBtn. Both previews list the same
 * seven types in the same order. The states are built inside the lambdas without remember, so
 * every run of a lambda calls build again.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R

import unnamed.AppTheme
import unnamed.ImageParams

// Preview content listing every CTA button type in a padded column.
internal object CtaButtonSingletons {
    /**
     * The background comes before the padding in the chain, so the theme background also fills the
     * 16dp inset around the buttons.
     */
    internal val previewWithSubText: @Composable () -> Unit = {
        Column(modifier = Modifier.background(AppTheme.colors.background).padding(16.dp)) {
            // Modifier order matters here: fillMaxWidth forces full width, wrapContentSize then
            // lets the button measure at its own size and centres it in that width, and the final
            // padding leaves 16dp under each button as spacing. Every entry repeats this chain.
            // This Primary entry has a suitcase icon and the ButtonColors object as loadingParams,
            // and its empty trailing lambda is the last argument of build.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Primary,
                    NativeText.Simple("Ok"),
                    imageRes = ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // Secondary has no icon. Its loadingParams is a ButtonLabel wrapping "Ordering"
            // converted with toNativeText, not the ButtonColors object that the icon entries use.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Secondary,
                    NativeText.Simple("Cancel"),
                    loadingParams = CtaContentState.ButtonLabel("Ordering".toNativeText())
                ) {}
            )
            // SecondaryOutline gives neither imageRes nor loadingParams, so build uses its
            // defaults for both.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.SecondaryOutline,
                    NativeText.Simple("Cancel")
                ) {}
            )
            // Positive takes the same arguments as the Primary entry; only the type differs.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Positive,
                    NativeText.Simple("Ok"),
                    imageRes = ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // Negative repeats that argument set with its own type.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Negative,
                    NativeText.Simple("Ok"),
                    imageRes = ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // Here build is called without a trailing lambda. apply then writes "Sub text" into
            // the returned state's subText holder, which makes this the only entry in either
            // preview that sets sub text.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.PositiveOutline,
                    NativeText.Simple("Ok"),
                    imageRes = ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ).apply { subText.value = NativeText.Simple("Sub text") }
            )
            // NegativeOutline ends the list and, unlike the entry above, sets no sub text.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.NegativeOutline,
                    NativeText.Simple("Ok"),
                    imageRes = ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
        }
    }

    /**
     * Lists the same seven types as previewWithSubText, but every call passes false as the third
     * positional argument. Positional arguments must follow declaration order, so the icon comes
     * as the fourth positional argument instead of by the imageRes name.
     */
    internal val previewWithClickHandlers: @Composable () -> Unit = {
        Column(modifier = Modifier.background(AppTheme.colors.background).padding(16.dp)) {
            // Primary with the false argument, the suitcase icon given positionally and
            // ButtonColors as loadingParams.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Primary,
                    NativeText.Simple("Ok"),
                    false,
                    ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // Secondary keeps the "Ordering" ButtonLabel loading params, with false placed before
            // them.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Secondary,
                    NativeText.Simple("Cancel"),
                    false,
                    loadingParams = CtaContentState.ButtonLabel("Ordering".toNativeText())
                ) {}
            )
            // Only the type, label and false are given here, so the icon and loading params keep
            // their defaults.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.SecondaryOutline,
                    NativeText.Simple("Cancel"),
                    false
                ) {}
            )
            // Positive, with the same arguments as the Primary entry above.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Positive,
                    NativeText.Simple("Ok"),
                    false,
                    ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // Negative, with the same argument set.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.Negative,
                    NativeText.Simple("Ok"),
                    false,
                    ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // PositiveOutline sets no sub text here, unlike its counterpart in the first preview.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.PositiveOutline,
                    NativeText.Simple("Ok"),
                    false,
                    ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
            // NegativeOutline closes the list with the same arguments as the entries above it.
            CtaBtn(
                modifier = Modifier.fillMaxWidth().wrapContentSize().padding(bottom = 16.dp),
                btnState = CtaButtonState.Builder.build(
                    CtaButtonType.NegativeOutline,
                    NativeText.Simple("Ok"),
                    false,
                    ImageParams(R.drawable.ic_object_suitcase),
                    loadingParams = CtaContentState.ButtonColors
                ) {}
            )
        }
    }
}

/*
 * Draws a price breakdown sheet in Jetpack Compose from a PriceBreakDownState and reports the
 * rider's price choice back through that state. PriceBreakDownWithViewModel resolves
 * PriceBreakDownBottomViewModel through Koin in the activity's scope, connects it to the host, and
 * passes its uiState to PriceBreakDown. PriceBreakDown reads the state's mutable values to build a
 * scrolling list: a header, optional fixed/metered radio rows, a description and a web view. Below
 * the list sits a pinned CTA button. Three LaunchedEffects keep the CTA's callback and enabled
 * flag in step with payingOptions, selectedOptionIsFixed and the web view's loading flag. Tapping
 * a radio row writes selectedOptionIsFixed, which relaunches the callback effect, while the CTA
 * itself confirms the choice through onPriceSelected.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.extentions.isMediaLink
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.DEFAULT_SHADOW_BLUR
import com.veldevia.android.redesign.ui.composeables.ComposeWebView
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.ImageBox
import com.veldevia.android.redesign.ui.composeables.SearchBarStyle
import com.veldevia.android.redesign.ui.composeables.canScrollDown
import com.veldevia.android.redesign.ui.composeables.canScrollUp
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import unnamed.AppTheme
import unnamed.InfoLabel
import unnamed.PayOption
import unnamed.PayingOptionsParams
import unnamed.PriceBreakDownState
import unnamed.PriceSelection
import unnamed.WebViewSettings

@Composable
fun PriceBreakDown(state: PriceBreakDownState) {
    // Null when the hosting context is not a BaseActivity; in that case only the web view item
    // renders nothing, and everything else still draws.
    val context = LocalContext.current as? BaseActivity<*>
    // The plain context is used to resolve every NativeText into a CharSequence, to open links and
    // to draw the CTA shadow.
    val localContext = LocalContext.current
    // Only the top corners are rounded, so the pinned CTA panel looks like a sheet rising from the
    // bottom edge.
    val shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
    // Disabled colours match the enabled ones. The radio buttons get onClick = null, so Compose
    // treats them as display-only, and taps are handled by the surrounding Row instead.
    val radioColor =  RadioButtonColors(
        selectedColor = AppTheme.colors.primary,
        unselectedColor = AppTheme.colors.outline,
        disabledSelectedColor = AppTheme.colors.primary,
        disabledUnselectedColor = AppTheme.colors.outline,
    )

    // The same list state feeds canScrollUp/canScrollDown, which decide whether the CTA panel
    // casts a shadow over the list.
    val listState = rememberLazyListState()
    // These are read through .value when the shadow size is computed.
    val canScrollUp = listState.canScrollUp()
    val canScrollDown = listState.canScrollDown()
    // The info label text is resolved on every recomposition so that it follows changes to
    // state.infoLabel.
    val text = state.infoLabel.value.text.toCharSequence(localContext)
    // A media-link text becomes a clickable link object; any other text leaves infoLabel null, and
    // the plain Text branch further down is used.
    val infoLabel = if (text.isMediaLink) text.extractSpannableLinkFromMedia() else null


    // Relaunched only when payingOptions changes identity. A new options object overwrites the
    // shared selection with its own selectedOptionIsFixed, so any earlier tap is replaced by the
    // server-provided default.
    LaunchedEffect(state.payingOptions.value) {
        state.payingOptions.value?.let {
            state.selectedOptionIsFixed.value = it.selectedOptionIsFixed
        }
        // Without paying options there is nothing to choose, so the CTA reports a null selection.
        if (state.payingOptions.value == null) state.cta.callback.value = {
            state.onPriceSelected.invoke(null)
        }
    }

    // Rebuilds the CTA handler whenever the chosen option or the paying options change. With
    // payingOptions null this does nothing, so the null handler set above stays in place.
    LaunchedEffect(state.selectedOptionIsFixed.value, state.payingOptions.value) {
        // apply makes getSelectedParams resolve against the current PayingOptionsParams.
        state.payingOptions.value?.apply {
            val isFixed = state.selectedOptionIsFixed.value
            // Null means neither row is selected yet (see the == true / == false checks on the
            // rows), so confirming sends no selection.
            if (isFixed == null) state.cta.callback.value = {
                state.onPriceSelected.invoke(null)
            } else {
                // isFixed is captured as a snapshot. This stays correct because the effect reruns
                // whenever selectedOptionIsFixed changes. For example, after a tap on the metered
                // row, the CTA sends PriceSelection(isFixed = false, params =
                // getSelectedParams(false)).
                state.cta.callback.value = {
                    state.onPriceSelected.invoke(
                        PriceSelection(
                            isFixed = isFixed,
                            params = getSelectedParams(isFixed)
                        )
                    )
                }
            }
        }
    }

    // Keeps the CTA disabled while the web view is loading. For example, isLoading = true gives
    // enabled = false, and the effect reruns when loading finishes.
    LaunchedEffect(state.webViewState.isLoading.value) {
        state.cta.enabled.value = !state.webViewState.isLoading.value
    }

    // The list gets weight(1f), so it takes whatever height the CTA panel leaves and scrolls. The
    // CTA stays visible at the bottom and gets a DEFAULT_SHADOW_BLUR shadow only while the list
    // can scroll in either direction; otherwise the shadow is 0 dp.
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(AppTheme.colors.background),
            state = listState
        ) {
            // Header item with the image, name, ETA, capacity icons, info label and footer,
            // centred with 24 dp side padding.
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 24.dp, end = 24.dp, top = 32.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ImageBox(
                        state = state.image
                    )
                    // The name is resolved to text on each recomposition; an empty name still
                    // takes up its 16 dp top padding.
                    Text(
                        modifier = Modifier.padding(top = 16.dp),
                        text = state.name.value.toCharSequence(localContext),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.titleLarge,
                    )
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The ETA is always shown, while the riders and luggage that follow are
                        // conditional.
                        Text(
                            text = state.eta.value.toCharSequence(localContext),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyMedium,
                        )
                        // The people icon and count appear only when the resolved riders text is
                        // non-empty; an empty value hides both.
                        val riders = state.riders.value.toCharSequence(localContext)
                        if (riders.isNotEmpty()) {
                            Image(
                                painter = painterResource(R.drawable.ic_human_people) ,
                                contentDescription = "Max riders",
                                modifier = Modifier
                                    .padding(start = 12.dp)
                                    .size(17.dp)
                            )
                            Text(
                                modifier = Modifier.padding(start = 4.dp),
                                text = "$riders",
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.bodyMedium
                            )
                        }

                        // The same rule applies to luggage, so either icon pair can be missing
                        // without leaving a gap, apart from the 8 dp start padding.
                        val luggage = state.luggage.value.toCharSequence(localContext)
                        if (luggage.isNotEmpty()) {
                            Image(
                                painter = painterResource(R.drawable.ic_object_suitcase) ,
                                contentDescription = "Max Luggage",
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .size(17.dp)
                            )
                            Text(
                                modifier = Modifier.padding(start = 4.dp),
                                text = "$luggage",
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.bodyMedium
                            )
                        }
                    }
                    // A null infoLabel means the text was not a media link, so it is shown as
                    // plain, non-clickable text.
                    if (infoLabel == null) {
                        Text(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .wrapContentHeight()
                            ,
                            text = text,
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyMedium
                        )
                    } else {
                        Text(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .gettClick {
                                    // The state's onClick runs first, and then the extracted link
                                    // is opened with the current context.
                                    state.infoLabel.value.onClick.invoke()
                                    infoLabel.openLink(localContext)
                                }
                            ,
                            text = infoLabel.toAnnotatedString(),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyMedium
                        )
                    }
                    // The footer is omitted entirely when its resolved text is empty.
                    val footer = state.footer.value.toCharSequence(localContext)
                    if (footer.isNotEmpty()) {
                        Text(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .wrapContentHeight()
                            ,
                            text = footer,
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.bodyMedium
                        )
                    }
                }
            }
            // This item is always added to the list but emits nothing when payingOptions is null,
            // so no title, rows or dividers appear.
            item {
                state.payingOptions.value?.let { pr ->
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        val title = pr.title.toCharSequence(localContext)
                        // The title and its divider are drawn only when the title resolves to a
                        // non-empty string.
                        if (title.isNotEmpty()) {
                            Text(
                                modifier = Modifier
                                    .padding(start = 24.dp, end = 24.dp),
                                text = title,
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.titleMedium
                            )
                            HorizontalDivider(
                                modifier = Modifier
                                    .padding(start = 24.dp, end = 24.dp, top = 8.dp),
                                thickness = 1.dp,
                                color = AppTheme.colors.divider
                            )
                        }
                        // The fixed-price row exists only when fixedParams is non-null; it counts
                        // as selected only when selectedOptionIsFixed is exactly true.
                        pr.fixedParams?.let { fixedParams ->
                            val selected = state.selectedOptionIsFixed.value == true
                            // The click modifier comes before the padding, so the full-width 64 dp
                            // row, padding included, is the tap target.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(64.dp)
                                    .gettClick() {
                                        // Writing the shared state relaunches the CTA effect,
                                        // which rebuilds the confirm callback. callbackIsFixed is
                                        // also told straight away, without waiting for the CTA.
                                        state.selectedOptionIsFixed.value = true
                                        pr.callbackIsFixed.invoke(
                                            PriceSelection(
                                                isFixed = true,
                                                params = pr.getSelectedParams(true),
                                            )
                                        )
                                    }
                                    .padding(start = 24.dp, end = 24.dp)
                            ) {
                                // Display-only: onClick is null, so selection changes only through
                                // the Row's click handler.
                                RadioButton(
                                    selected = selected,
                                    onClick = null,
                                    colors = radioColor,
                                    interactionSource = null
                                )
                                // The selected option is shown in the heavier titleMedium style
                                // and the other in bodySmall; maxLines = 1 cuts off longer labels.
                                val style = if (selected) AppTheme.typography.titleMedium else AppTheme.typography.bodySmall
                                Text(
                                    modifier = Modifier
                                        .padding(start = 16.dp),
                                    text = fixedParams.text.toCharSequence(localContext),
                                    color = AppTheme.colors.textPrimary,
                                    style = style,
                                    maxLines = 1
                                )
                            }
                        }
                        // This mirrors the fixed row but is selected only on an exact false. A
                        // null selection therefore leaves both radios empty.
                        pr.meterParams?.let { meterParams ->
                            val selected = state.selectedOptionIsFixed.value == false
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(64.dp)
                                    .gettClick() {
                                        // This takes the same path as the fixed row: the state
                                        // write rebuilds the CTA callback, and callbackIsFixed
                                        // hears about the metered choice at once.
                                        state.selectedOptionIsFixed.value = false
                                        pr.callbackIsFixed.invoke(
                                            PriceSelection(
                                                isFixed = false,
                                                params = pr.getSelectedParams(false),
                                            )
                                        )
                                    }
                                    .padding(start = 24.dp, end = 24.dp)

                            ) {
                                // As with the fixed row, the radio only mirrors the selected flag.
                                RadioButton(
                                    selected = selected,
                                    onClick = null,
                                    colors = radioColor,
                                    interactionSource = null
                                )
                                // Same style rule as the fixed row.
                                val style = if (selected) AppTheme.typography.titleMedium else AppTheme.typography.bodySmall
                                Text(
                                    modifier = Modifier
                                        .padding(start = 16.dp),
                                    text = meterParams.text.toCharSequence(localContext),
                                    color = AppTheme.colors.textPrimary,
                                    style = style,
                                    maxLines = 1
                                )
                            }
                        }
                        // The closing divider is drawn only if at least one option row was shown,
                        // and it runs full width, unlike the padded title divider.
                        if (pr.fixedParams != null || pr.meterParams != null) HorizontalDivider(
                            modifier = Modifier.padding(top = 8.dp),
                            thickness = 1.dp,
                            color = AppTheme.colors.divider
                        )
                    }
                }
            }

            // The description is always added; an empty text still takes up its 16 dp top padding.
            item {
                Text(
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp),
                    text = state.description.value.toCharSequence(localContext),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.bodyMedium
                )
            }

            // The web view needs the activity's composeHost, so it renders only when the context
            // is a BaseActivity.
            item {
                // apply lets composeHost resolve on the activity, and the web view's loading flag
                // drives the CTA enabled effect above.
                context?.apply {
                    // The page is shown 200 dp high, with a progress bar and JavaScript, on a
                    // transparent background.
                    ComposeWebView(
                        state = state.webViewState,
                        webViewParams = WebViewSettings(
                            mailLinkStyle = SearchBarStyle.Custom,
                            showProgress = true,
                            javaScriptEnabled = true,
                            backgroundColor = Color.argb(1, 0, 0, 0),
                        ),
                        composeActivityState = this.composeHost,
                        height = 200.dp,
                    )
                }
            }
        }
        //cta
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .shadow(
                    shape = shape,
                    context = localContext,
                    shadowSize = if (canScrollUp.value || canScrollDown.value) DEFAULT_SHADOW_BLUR else 0.dp
                )
                .background(
                    color = AppTheme.colors.background, shape = shape
                )
                .padding(16.dp),
        ) {
            // The button reads state.cta, whose callback and enabled flag are written by the
            // LaunchedEffects at the top of PriceBreakDown.
            CtaBtn(
                state = state.cta,
            )
        }
    }
}

/**
 * Renders nothing when the context is not a BaseActivity, because the Koin scope and composeHost
 * both come from that activity.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun PriceBreakDownWithViewModel() {
    val context = LocalContext.current as? BaseActivity<*>
    if (context != null) {
        // Fails fast if there is no ViewModelStoreOwner in composition, instead of creating a view
        // model with no owner.
        val viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // The view model is resolved from the owner's ViewModelStore in the activity's Koin scope,
        // with no key, qualifier or parameters. Recompositions under the same owner therefore get
        // the same instance rather than a new one.
        val viewModel: BaseCustomViewModel = resolveViewModel(
            PriceBreakDownBottomViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            defaultExtras(viewModelStoreOwner),
            null,
            context.koinScope,
            null
        )
        // The view model is connected to the lifecycle and attached to the activity's host before
        // its uiState is read. These calls run on every recomposition of this function.
        ConnectLifeCycle(viewModel)
        viewModel.attachHost(context.composeHost)
        (viewModel as PriceBreakDownBottomViewModel).uiState.let { uiState ->
            PriceBreakDown(
                state= uiState
            )
        }
    }
}

/**
 * The sample state is built with bare mutableStateOf without remember, which is why the lint check
 * is suppressed. It has both pay options present and the fixed option preselected.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PriceBreakDownPreview() {
    (PriceBreakDownState(
        name = mutableStateOf(NativeText.Simple("Express")),
        eta = mutableStateOf(NativeText.Simple("Less than 2 min")),
        riders = mutableStateOf(NativeText.Simple("4")),
        luggage = mutableStateOf(NativeText.Simple("3")),
        infoLabel = mutableStateOf(InfoLabel(
            text = NativeText.Simple("Promotional fares are subject to the following weekends valid from sunday at 7:00 through Tuesday at 19:00. Payment using credit card only rides only within  Natanya subject to promotion terms and conditions as posted on the website."),
            onClick = {}
        )),
        description = mutableStateOf(NativeText.Simple("Promotional fares are subject to the following weekends valid from sunday at 7:00 through Tuesday at 19:00. Payment using credit card only rides only within  Natanya subject to promotion terms and conditions as posted on the website.")),
        payingOptions = mutableStateOf(
            PayingOptionsParams(
                title = NativeText.Simple("Paying options"),
                fixedParams = PayOption(
                    text = NativeText.Simple("Fixed Price"),
                    icon = null,
                ),
                meterParams = PayOption(
                    text = NativeText.Simple("Metered Price"),
                    icon = null,
                ),
                selectedOptionIsFixed = true,
                callbackIsFixed = {}
            )
        ),
        footer = mutableStateOf(NativeText.Simple("Promotional fares are subject to the following weekends valid from sunday at 7:00")),
        onPriceSelected = {}
    ) { }).apply {
        // The CTA label is set after construction, on the state's cta holder.
        cta.text.value = NativeText.Simple("OK")
    }.let { uiState ->
        GettThemePreview {
            // The sample state is rendered inside GettThemePreview, so the AppTheme colours and
            // typography used by PriceBreakDown are available in the preview.
            PriceBreakDown(
                state = uiState
            )
        }
    }
}

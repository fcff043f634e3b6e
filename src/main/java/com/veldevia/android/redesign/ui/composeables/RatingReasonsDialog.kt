/*
 * Builds a rating-reasons dialog in Compose with a star rating, an optional title and subtitle, a
 * scrollable set of toggleable reason chips, optional comment and customer-care text buttons, and
 * a confirm button. The activity overload gets a view model from Koin, pushes the params into it
 * and hands its UI state to the state overload. The state overload only reads
 * RatingReasonsDialogState and calls back into it. Chip taps go through state.toggleReason. The
 * confirm button runs the state's handler and then sets resultState to true.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.viewmodels.RatingReasonsViewModel
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel
import unnamed.AppTheme

/**
 * Resolves a [RatingReasonsViewModel] in the activity's scope, hands [params] to it and shows
 * the dialog for its UI state. Shows nothing when there is no [activity].
 */
@Composable
fun RatingReasonsDialog(
    activity: BaseActivity<*>?,
    params: RatingReasonsViewModel.RatingReasonsParams,
    resultState: MutableState<Boolean>?
) {
    // With no activity there is no Koin scope or compose host to bind to, so nothing is composed.
    activity ?: return
    // The view model is resolved against the activity's Koin scope rather than a scope created
    // here.
    val ratingReasonsViewModel = koinViewModel<RatingReasonsViewModel>(scope = activity.scope)
    ConnectLifeCycle(ratingReasonsViewModel)
    // This is reassigned on every composition, so the view model always holds the current
    // activity's compose host.
    ratingReasonsViewModel.composeState = activity.composeHost

    // This runs on every recomposition, so subscribers to the params subject can receive the same
    // params more than once.
    ratingReasonsViewModel.getParamsSubject().onNext(params)


    // Rendering is handed to the state-only overload. That overload is also what the preview uses,
    // so it can run without an activity or a view model.
    RatingReasonsDialog(ratingReasonsViewModel.getUiState(), resultState)

}

@Composable
fun RatingReasonsDialog(
    state: RatingReasonsDialogState,
    resultState: MutableState<Boolean>?
) {
    val ctx = LocalContext.current
    val scrollState = rememberScrollState()
    // The title and subtitle are resolved here only to decide whether to show them. Empty text
    // drops the whole Text, including its 4dp bottom padding.
    val reasonsTitle = state.reasonsTitle.value.toCharSequence(ctx)
    val reasonsSubtitle = state.reasonsSubtitle.value.toCharSequence(ctx)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(AppTheme.colors.backgroundPrimary)
            .padding(top = 8.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The star row reads ratingState directly, so a star change made in the state shows up
        // here.
        Rating(state.ratingState.value)
        Spacer(Modifier.height(8.dp))
        if (reasonsTitle.isNotEmpty()) {
            Text(
                text = state.reasonsTitle.value.toCharSequence(ctx),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
            )
        }

        if (reasonsSubtitle.isNotEmpty()) {
            Text(
                text = state.reasonsSubtitle.value.toCharSequence(ctx),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
            )
        }
        Spacer(Modifier.height(8.dp))
        // heightIn(max = 200.dp) caps the reasons area. Because the FlowRow inside scrolls
        // vertically, a long list scrolls within 200dp instead of pushing the buttons down.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .heightIn(max = 200.dp)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A chip counts as selected when its id is in selectedReasonIds. Two reasons with
                // the same id would therefore highlight and toggle together.
                state.reasons.value.forEach { reason ->
                    val selected = reason.id in state.selectedReasonIds.value
                    ReasonChip(
                        text = reason.text,
                        selected = selected,
                        onClick = { state.toggleReason(reason.id) }
                    )

                }
            }
        }

        Spacer(Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The comment button needs both the show flag and non-empty text. For example, a true
            // flag with empty text still hides it.
            if (state.showCommentButton.value && state.commentButtonText.value.toCharSequence(ctx).isNotEmpty()) {
                Text(
                    text = state.commentButtonText.value.toCharSequence(ctx),
                    color = AppTheme.colors.textAccent,
                    style = AppTheme.typography.action,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .gettClick(onClick = { state.onCommentClick.value.invoke() })
                )
            }

            // The customer-care button follows the same rule: it needs both its flag and non-empty
            // resolved text.
            if (state.showCustomerCareButton.value && state.customerCareButtonText.value.toCharSequence(ctx).isNotEmpty()) {
                Text(
                    text = state.customerCareButtonText.value.toCharSequence(ctx),
                    color = AppTheme.colors.textAction,
                    style = AppTheme.typography.body,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .gettClick(onClick = { state.onCustomerCareClick.value.invoke() })
                )
            }

        }

        Spacer(Modifier.height(16.dp))

        // The button's type and text come from the state on each composition, so changing either
        // in the state restyles the button.
        CtaBtn(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp),
            state = CtaButtonState.build(
                type = state.confirmButtonType.value,
                text = state.confirmButtonText.value,
                callback = {
                    state.onConfirmClick.value.invoke()
                    resultState?.value = true
                }
            )
        )
    }
}


@Composable
private fun ReasonChip(
    text: NativeText,
    selected: Boolean,
    onClick: () -> Unit
) {
    val ctx = LocalContext.current
    // The selected state swaps the background, stroke and text colour together. An unselected chip
    // uses the primary background, the default stroke and secondary text.
    val bg = if (selected) AppTheme.colors.backgroundSelected else AppTheme.colors.backgroundPrimary
    val stroke = if (selected) AppTheme.colors.strokeSelected else AppTheme.colors.strokeDefault
    val txt = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary
    val shape = RoundedCornerShape(20.dp)
    Box(
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .wrapContentHeight()
            .background(bg, shape)
            .border(1.dp, stroke, shape)
            .clip(shape).gettClick(
                onClick = { onClick() }
            ).padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The chip text is resolved from NativeText with the local context, the same way as the
        // dialog's other texts.
        Text(
            text = text.toCharSequence(ctx),
            color = txt,
            style = AppTheme.typography.body,
        )
    }
}

@Preview
@Composable
private fun PreviewRatingReasonsDialog() {
    // The preview starts with the star at index 2 selected and a no-op click handler.
    val starContainerState = RatingState.withStarClick {}.apply {
        selectedIndex.value = 2
    }
    // Five sample reasons with distinct ids, so each chip toggles on its own.
    val reasons: List<RatingReason> = listOf(
        RatingReason(1, "Driver was rude"),
        RatingReason(2, "Car was dirty"),
        RatingReason(3, "Long wait time"),
        RatingReason(4, "Driver didn't follow route"),
        RatingReason(5, "Poor driving"),
    )
    // Building the preview state this way leaves the flags and callbacks to
    // RatingReasonsDialogState.create.
    val dialogState = RatingReasonsDialogState.create(
        ratingState = starContainerState,
        reasons = reasons,
        reasonsTitle = NativeText.Simple("What went wrong?"),
        reasonsSubtitle = NativeText.Simple("Select all that apply"),
        commentButtonText = NativeText.Simple("Leave a Comment"),
        customerCareButtonText = NativeText.Simple("Customer Care"),
        confirmButtonText = NativeText.Simple("Done"),
        confirmButtonType = CtaButtonType.Primary
    )

    // resultState is null here, so tapping Done in the preview only runs the state's confirm
    // handler.
    GettThemePreview {
        RatingReasonsDialog(
            state = dialogState,
            resultState = null
        )
    }
}

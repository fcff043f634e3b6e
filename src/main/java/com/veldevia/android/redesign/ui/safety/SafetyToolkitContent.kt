/*
 * Draws a safety toolkit panel with rounded top corners: a title, then three action cards built
 * from a SafetyToolkitContentState. SafetyToolkitWithViewModel fetches the view model from the
 * hosting activity's Koin scope, connects it to the lifecycle and attaches the activity's compose
 * host. It then passes the view model's contentState down to SafetyToolkitContent. That function
 * reads the title and each card's ReportIssueState from Compose state, so a change to any value
 * recomposes the affected text, icon or card. SafetyActionCard turns one ReportIssueState into an
 * icon, a label and a click handler.
 */
package com.veldevia.android.redesign.ui.safety

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import org.koin.compose.viewmodel.koinViewModel
import unnamed.ReportIssueState
import unnamed.SafetyToolkitContentState
import unnamed.AppTheme

/**
 * The preview creates its state directly with mutableStateOf and never remembers it, so this lint
 * warning is suppressed; the values are fixed and nothing in the preview changes them.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun SafetyToolkitContentPreview() {
    val state = SafetyToolkitContentState(
        title = mutableStateOf("Safety Toolkit".toNativeText()),
        sendTrackingLinkState = mutableStateOf(
            ReportIssueState(
                iconRes = mutableIntStateOf(R.drawable.ic_vehicle_taxi_location),
                label = mutableStateOf("Send Tracking Link".toNativeText())
            )
        ),
        reportIssueState = mutableStateOf(
            ReportIssueState(
                iconRes = mutableIntStateOf(R.drawable.ic_object_chat_bubble),
                label = mutableStateOf("Report Safety Issue".toNativeText())
            )
        ),
        contactPoliceState = mutableStateOf(
            ReportIssueState(
                iconRes = mutableIntStateOf(R.drawable.ic_object_alarm),
                iconTint = mutableStateOf(GettColorAsState.IconNegative),
                label = mutableStateOf("Contact Police".toNativeText())
            )
        )
    )
    GettThemePreview {
        SafetyToolkitContent(state)
    }
}

@SuppressLint("ContextCastToActivity")
@Composable
fun SafetyToolkitWithViewModel() {
    // A safe cast is used, so when the current context is not a BaseActivity the composable emits
    // nothing and no view model is created.
    val activity = LocalContext.current as? BaseActivity<*>
    if (activity != null) {
        val viewHandle = activity.koinScope
        // The view model is typed as BaseCustomViewModel here because ConnectLifeCycle and
        // attachHost work on that type; the cast at the later line cannot fail, since Koin was
        // asked for a SafetyToolkitViewModel.
        val viewModel: BaseCustomViewModel = koinViewModel<SafetyToolkitViewModel>(scope = viewHandle)
        ConnectLifeCycle(viewModel)
        viewModel.attachHost(
            activity.getComposeHost()
        )
        // Only the view model's contentState reaches the UI, so the view model drives every title,
        // label, icon and click through that object.
        val state = (viewModel as SafetyToolkitViewModel).contentState
        SafetyToolkitContent(state)
    }
}

@Composable
fun SafetyToolkitContent(state: SafetyToolkitContentState) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppTheme.colors().surface,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is stored as native text and resolved against the current context, so it can
        // hold either a literal string or a resource.
        Text(
            text = state.title.value.toCharSequence(context),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = AppTheme.colors().textPrimary,
            style = AppTheme.typography().title
        )
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both cards in this row get weight 1f, so they split the width left after the 16dp
            // gap equally; on a 360dp-wide row each card is 172dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                SafetyActionCard(
                    modifier = Modifier.weight(1f),
                    state = state.sendTrackingLinkState.value
                )
                SafetyActionCard(
                    modifier = Modifier.weight(1f),
                    state = state.reportIssueState.value
                )
            }
            // The police card sits alone below the row and spans the full width, so it is wider
            // than the two cards above it.
            SafetyActionCard(
                modifier = Modifier.fillMaxWidth(),
                state = state.contactPoliceState.value
            )
        }
    }
}

@Composable
private fun SafetyActionCard(
    modifier: Modifier = Modifier,
    state: ReportIssueState
) {
    val context = LocalContext.current
    // The shape is clipped before the background and the click, so the fill and the touch ripple
    // follow the 12dp rounded corners. The click is applied before the padding, so the padded
    // edges are tappable as well.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors().background)
            .clickable { state.onClick.value() }
            .padding(start = 12.dp, top = 16.dp, bottom = 20.dp, end = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An iconRes of zero or below means the card has no icon. The 8dp spacer still follows, so
        // the label keeps the same top gap either way.
        if (state.iconRes.value > 0) {
            // When iconTint is null, no color filter is applied and the drawable keeps its own
            // colors, even when the card is disabled.
            val iconTint = state.iconTint.value
            Image(
                painter = painterResource(state.iconRes.value),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = if (iconTint != null) {
                    // A disabled card always uses the disabled icon color
                    ColorFilter.tint(
                        (if (state.enabled.value) iconTint else GettColorAsState.IconDisabled).toGettDesignColor()
                    )
                } else null
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The label color follows the enabled flag in the same way as the tinted icon, switching
        // to the theme's disabled text color.
        Text(
            text = state.label.value.toCharSequence(context),
            color = if (state.enabled.value) AppTheme.colors().textPrimary else AppTheme.colors().textDisabled,
            style = AppTheme.typography().body,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/*
 * Builds a card-chooser dialog in Jetpack Compose from titled sections, each holding card number
 * strings and one icon. MockAutoFillCCDialog wraps BasicDialog and passes it Content as custom
 * content. Content lays out every section in a LazyColumn as a title, one ChooserOptionItem per
 * string, then a divider. A tap sends the tapped string up through onItemClick to the state's
 * callback. The list is capped at two thirds of the screen height, and a fixed three-section state
 * drives the preview.
 */
package com.veldevia.android.redesign.ui.creditcard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.BasicDialog
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.AutoFillCcDialogState
import unnamed.BasicDialogState
import unnamed.CcDialogSectionState
import unnamed.DialogCtaButtonsState

/**
 * One tappable row showing the icon and the title string; a tap passes that same string to
 * onClick, so callers identify the chosen entry by its text. The image has a null content
 * description, so only the text is exposed to accessibility services.
 */
@Composable
fun ChooserOptionItem(
    title: String,
    imageRes: Int,
    onClick: (String) -> Unit
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .gettClick(withRipple = true) { onClick(title) }
        .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = title,
            color = AppTheme.colors.itemTextColor,
            style = AppTheme.typography.listTextStyle,
        )
    }
}
@Composable
private fun Content(
    list: List<CcDialogSectionState>,
    onItemClick: (String) -> Unit
) {
    // wrapContentHeight lets a short list shrink to fit, while heightIn sets the upper bound; on a
    // screen 900 dp tall, the list stops growing at 600 dp and scrolls after that.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(AppTheme.colors.listBackgroundColor)
            .heightIn(max = getTwoThirdsScreenHeightDp())
    ) {
        // Each section adds flat lazy items in order: its title, one row per string, then a
        // divider, so a section with 8 strings adds 10 items.
        list.forEach { section ->
            // Section title
            item {
                SectionTitle(section.sectionTitle)
            }
            // The lambda parameter named options is an index into section.items, not an item,
            // which is why the string is looked up by position.
            items(section.items.size) { options ->
                ChooserOptionItem(section.items[options], section.imageRes, onItemClick)
            }
            // The divider is added after every section, including the last.
            item {
               HorizontalDivider()
            }
        }
    }
}


/**
 * dialogVisible may be null, as in the preview, and is handed unchanged to BasicDialog as
 * visibleState.
 */
@Composable
fun MockAutoFillCCDialog(
    state: AutoFillCcDialogState,
    dialogVisible: MutableState<Boolean>?,
) {
    // The sections are the dialog's custom content; the dialog has no buttons of its own.
    BasicDialog(
        state = BasicDialogState(
            title = state.title,
            customContent = {
                Content(list = state.sections, onItemClick = state.onItemClick)
            },
            ctaButtonsState = DialogCtaButtonsState(),
            paddingValues = PaddingValues(top = 16.dp)
        ),
        visibleState = dialogVisible
    )
}



/**
 * The NativeText is resolved against the current Context, so titles can come from plain strings or
 * other NativeText forms.
 */
@Composable
fun SectionTitle(title: NativeText) {
    Text(
        text = title.toCharSequence(LocalContext.current),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = AppTheme.colors.sectionTitleColor,
        style = AppTheme.typography.listTextStyle,
    )
}

/**
 * Renders the dialog with the fixed state and no visibility holder.
 */
@Preview
@Composable
private fun PreviewDialog() {
    GettThemePreview {
        MockAutoFillCCDialog(
            state = mockAutofillCCDialogState,
            dialogVisible = null
        )
    }
}

@Composable
private fun getTwoThirdsScreenHeightDp(): Dp {
    val configuration = LocalConfiguration.current
    // screenHeightDp is an integer and the product is not rounded; 800 dp gives about 533.33 dp.
    return (configuration.screenHeightDp * (2f / 3f)).dp
}

/**
 * Three sections with 8, 9 and 4 dash-separated strings; each string is shown as is and is passed
 * back unchanged on tap.
 */
private val sections = listOf(
    CcDialogSectionState(
        sectionTitle = NativeText.Simple("VISA"),
        imageRes = R.drawable.ic_payment_visa,
        listOf(
            "4761-3441-3614-1390",
            "4761-2013-8147-5297",
            "4159-1292-5245-8086",
            "4123-4074-3904-3051",
            "4001-8886-8741-2469",
            "4444-4933-1824-6892",
            "4000-9961-7433-4475",
            "4000-2874-4738-6587",
        )
    ),
    CcDialogSectionState(
        sectionTitle = NativeText.Simple("MASTERCARD"),
        imageRes = R.drawable.ic_payment_master_card,
        listOf(
            "5101-0810-4600-6034",
            "5101-0844-1142-3750",
            "5333-3045-0065-7872",
            "5333-3086-6641-2277",
            "5550-3452-2838-2224",
            "5550-3474-7134-7813",
            "2222-7552-3442-6838",
            "2221-0044-8316-2815",
            "5333-6081-0413-6723",
        )
    ),
    CcDialogSectionState(
        sectionTitle = NativeText.Simple("AMEX"),
        imageRes = R.drawable.ic_payment_amex,
        listOf(
            "3755-1051-3169-537",
            "3755-1028-8656-924",
            "3755-1037-9996-452",
            "3755-1008-2116-984",

        )
    )
)
/**
 * The click callback is empty, so a tap in this state triggers no action of its own.
 */
val mockAutofillCCDialogState =
    AutoFillCcDialogState(
        title = "Select card".toNativeText(),
        sections = sections,
        onItemClick = {}
    )

/*
 * Renders an invite-friends screen in Compose. InviteFriendsScreen hands a drawer scaffold two
 * slots: drawer params built from contentState, and a body built from inviteFriendsState. The body
 * stacks a header illustration and headline above a share box that shows the invite code with copy
 * and share actions. The drawer view shows a title, bullet points and a disclaimer. Both slots
 * read nullable MutableState values and show nothing until a model is assigned, and they recompose
 * when it changes.
 */
package com.veldevia.android.redesign.ui.inviteFriends

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithGettDrawer
import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.mirror
import com.veldevia.gettdesign.R
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import unnamed.AppTheme
import unnamed.BulletPointData
import unnamed.DimensionDefaults
import unnamed.DrawerScreenConfig
import unnamed.DrawerViewParams
import unnamed.InviteFriendsContentState
import unnamed.InviteFriendsScreenShareBoxState
import unnamed.InviteFriendsScreenState
import unnamed.InviteFriendsState

/**
 * Lays out one bullet as a leading glyph plus a title and subtext column; the 62dp minimum height
 * keeps one-line items as tall as two-line ones.
 */
@Composable
private fun BulletPointItem(context: Context, so: BulletPointData) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 62.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The bullet glyph sits outside the text column, so the 20dp start padding below separates
        // it from the title.
        Text("\u2022",
            style = AppTheme.typography.caption,
            color = AppTheme.colors.textPrimary)

        Column(modifier = Modifier.padding(
            start = 20.dp
        ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = so.title.value.toCharSequence(context),
                style = AppTheme.typography.bodyBold,
                color = AppTheme.colors.textPrimary
            )
            Text(
                text = so.subText.value.toCharSequence(context),
                style = AppTheme.typography.bodySmall,
                color = AppTheme.colors.textSecondary
            )
        }

    }
}


/**
 * Reading state.value here subscribes this composable to the MutableState, so assigning a model
 * later triggers recomposition; while it is null nothing is emitted.
 */
@Composable
private fun Content(state: MutableState<InviteFriendsState?>) {
    state.value?.let { model ->
        ContentData(model)
    }
}

@Composable
private fun ContentData(dp: InviteFriendsState) {
    // The column scrolls vertically, so a long headline or a large font scale pushes the share box
    // down instead of clipping it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface)
            .verticalScroll(state = rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Header(dp.header.value)
        ShareBox(dp.shareBox.value)
    }

}

/**
 * The first padding sits outside the rounded background as a margin (14dp top, 16dp bottom), while
 * the second sits inside it as a 16dp/10dp inset around the text.
 */
@Composable
private fun DisclaimerBox(context: Context, text: NativeText) {
    Box(
        modifier = Modifier
            .padding(
                top = 14.dp,
                bottom = 16.dp
            )
            .fillMaxWidth()
            .heightIn(min = 68.dp)
            .wrapContentHeight()
            .background(
                shape = RoundedCornerShape(12.dp),
                color = AppTheme.colors.background
            )
            .padding(
                start = 16.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = 10.dp
            )
    ) {
        Text(
            text = text.toCharSequence(context),
            style = AppTheme.typography.footnote,
            color = AppTheme.colors.textSecondary
        )
    }
}

/**
 * Emits the image and headline with no container of their own, so they are stacked and centred by
 * the caller's Column.
 */
@Composable
private fun Header(text: NativeText) {
    Image(
        painter = painterResource(R.drawable.illustration_invite_friends),
        contentDescription = "earn free rides",
        modifier = Modifier
            .padding(
                top = 44.dp,
            )
            .fillMaxWidth()
            .mirror()
    )

    Text(text = text.toCharSequence(LocalContext.current),
        modifier = Modifier.padding(start = 22.dp, top = 40.dp, end = 22.dp),
        style = AppTheme.typography.headline,
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center
    )
}

/**
 * Builds the drawer body from the content state; the context is read once and passed to every
 * bullet and the disclaimer.
 */
@Composable
private fun InviteFriendsContent(ip: InviteFriendsContentState) {
    val context = LocalContext.current
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        Text(
            text = ip.title.value.toCharSequence(context),
            modifier = Modifier.padding(start = 22.dp, top = 22.dp, end = 22.dp),
            style = AppTheme.typography.subtitle,
            color = AppTheme.colors.textPrimary,
        )



        // bullet points
        Column (modifier= Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 36.dp, end = 24.dp),
            horizontalAlignment = Alignment.Start){
            // Each bullet is followed by a 20dp spacer, the last one included, so the gap before
            // the disclaimer is 20dp plus its 14dp top padding, 34dp in all.
            ip.bulletPoints.forEach{
                it -> BulletPointItem(context, it)
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp))
            }
            DisclaimerBox(context, ip.disclaimer.value)
        }
    }

}

/**
 * Entry point. The drawer params and screen config are rebuilt on each recomposition, and the
 * three arguments the scaffold passes to the body lambda are ignored.
 */
@Composable
fun InviteFriendsScreen(state: InviteFriendsScreenState) {
    val tb = inviteFriendsDrawerViewParams(state.contentState)
    ComposeActivityWithGettDrawer(
        state,
        DrawerScreenConfig(
            state.drawerAction,
            listOf(tb),
            "InviteFriendsActivity",
            ContentTopPadding.TopPaddingWithLazy(
                DimensionDefaults.size * 3)
        )
    ) { _, _, _ ->
        Box {
            // The body reads inviteFriendsState, which is separate from the contentState driving
            // the drawer, so each can be filled at a different time.
            Content(state = state.inviteFriendsState)
        }

    }
}

/**
 * Share panel with a fixed 210dp height. mpReplaySensitive(true) marks the whole panel, code
 * included, as sensitive for Mixpanel session replay.
 */
@Composable
private fun ShareBox(vp: InviteFriendsScreenShareBoxState) {
    val context = LocalContext.current
    // Computed once and shared by the display, copy and share paths, so both callbacks receive the
    // plain code; a null code becomes an empty string.
    val shareCode = vp.shareCode.value?.toCharSequence(context).orEmpty()
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(
            start = 16.dp,
            top = 40.dp,
            end = 16.dp,
            bottom = 85.dp
        )
        .height(210.dp)
        .mpReplaySensitive(true)
        .background(
            AppTheme.colors.background,
            shape = RoundedCornerShape(12.dp),
        )
        .padding(
            start = 16.dp, end = 16.dp
        ),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = vp.shareBoxTitle.value?.toCharSequence(context).orEmpty(),
            modifier = Modifier.padding(
                top = 24.dp
            ),
            style = AppTheme.typography.label,
            color = AppTheme.colors.textPrimary
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .height(53.dp)
                .background(
                    shape = RoundedCornerShape(12.dp),
                    color = AppTheme.colors.surface
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // puts a space around every character of the code
            val codeSpace = shareCode.replace("", " ")
            // Kotlin's replace with an empty pattern inserts at every boundary, so "AB7" becomes "
            // A B 7 ", with the leading and trailing spaces; an empty code shows a single space.
            Text(
                text = codeSpace,
                style = AppTheme.typography.headline,
                color = AppTheme.colors.textPrimary
            )
            // Copy passes the unspaced shareCode rather than the displayed text, so the clipboard
            // never receives the inserted spaces.
            IconButton(
                onClick = { vp.onCopyCode(shareCode) }) {
                Image(
                    painter = painterResource(com.veldevia.android.R.drawable.copy_2_90),
                    contentDescription = "copy_2_90",
                    modifier = Modifier.size(22.dp)
                )
            }
        }


        // The spacer has no explicit height; its 16dp top padding alone provides the gap between
        // the code row and the button.
        Spacer(modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth())


        // A null button title falls back to NativeText.EMPTY, so the button is still built and
        // still shares the code.
        val buttonSpec = CtaButtonState.Builder.build(
            type = CtaButtonType.Primary,
            text = vp.shareBtnTitle.value ?: NativeText.EMPTY,
            callback = { vp.onShareCode(shareCode) }
        )
        CtaBtn(state = buttonSpec)


    }
}

/**
 * The view lambda reads state.value at composition, so the drawer recomposes when the content
 * state is assigned. Until then it emits an empty Box, so the slot always holds a node.
 */
@Composable
private fun inviteFriendsDrawerViewParams(
    state: MutableState<InviteFriendsContentState?>
) = DrawerViewParams(
    view = {
        state.value?.also {
            InviteFriendsContent(it)
        } ?: Box {}
    },
    calculateViewForCollapseHeight = false,
    viewModel = null,
)

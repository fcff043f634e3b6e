/*
 * Draws the conversation screen's top app bar in one of three layouts, chosen from the
 * conversation UI state and a measured bound. ConversationTopAppBar works out animated background,
 * content and subtitle colors once and passes them to whichever layout it picks. The first layout
 * is a bare action bar for non-Content states or an unmeasured bound. The second,
 * ConversationTopBarV2, switches between a compact bar and a larger top bar depending on the
 * bound's height. The third, ConversationTopBarV1, is the fallback, and the preview functions at
 * the end render the bar with sample states.
 */
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import io.intercom.android.sdk.R
import io.intercom.android.sdk.m5.components.TopActionBar
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.m5.conversation.states.BottomBarUiState
import io.intercom.android.sdk.m5.conversation.states.ComposerState
import io.intercom.android.sdk.m5.conversation.states.ConversationHeader
import io.intercom.android.sdk.m5.conversation.states.ConversationHeaderV2
import io.intercom.android.sdk.m5.conversation.states.ConversationUiState
import io.intercom.android.sdk.m5.conversation.states.CurrentlyTypingState
import io.intercom.android.sdk.m5.conversation.states.HeaderMenuItem
import io.intercom.android.sdk.m5.conversation.states.InputTypeState
import io.intercom.android.sdk.m5.conversation.states.TeamPresenceState
import io.intercom.android.sdk.m5.conversation.states.TypingIndicatorType
import io.intercom.android.sdk.m5.conversation.utils.BoundState
import io.intercom.android.sdk.m5.conversation.utils.rememberBoundsState
import io.intercom.android.sdk.m5.conversation.utils.unspecifiedRect
import io.intercom.android.sdk.models.Avatar
import io.intercom.android.sdk.models.Header
import io.intercom.android.sdk.models.OpenMessengerResponse
import io.intercom.android.sdk.tickets.TicketProgressBanner
import io.intercom.android.sdk.tickets.TicketTimelineCardState
import io.intercom.android.sdk.ui.IntercomPreviews
import io.intercom.android.sdk.ui.common.TopAppBarState
import io.intercom.android.sdk.ui.component.IntercomTopBar
import io.intercom.android.sdk.ui.theme.IntercomTheme
import io.intercom.android.sdk.utilities.ApplyStatusBarContentColor
import io.intercom.android.sdk.utilities.GroupConversationTextFormatter
import io.intercom.android.sdk.utilities.isDarkColor

/**
 * Entry point for the bar. Menu selections from every layout go through the same onMenuClicked
 * handler, via ConversationKebab, and the layout choice is re-evaluated on each recomposition as
 * the state or bound changes.
 */
@Composable
fun ConversationTopAppBar(
    conversationUiState: ConversationUiState,
    boundState: BoundState = rememberBoundsState(),
    onBackClick: (() -> Unit)? = null,
    onTitleClicked: () -> Unit = {},
    navigateToTicketDetail: () -> Unit = {},
    onMenuClicked: (HeaderMenuItem) -> Unit = {}
) {
    // Read once and used for all three colors, so background, icons and subtitle always switch
    // style together.
    val useBotHeader = conversationUiState.useBotHeader()
    // animateColorAsState fades between white and the theme header color when useBotHeader()
    // flips, rather than snapping; the delegated value is the current frame's color.
    val bgColor by animateColorAsState(
        if (useBotHeader) Color.White else IntercomTheme.colors.header,
        label = "bgColorState"
    )
    // Icons and title use primaryText on the white bot background and onHeader otherwise.
    val contentColor by animateColorAsState(
        if (useBotHeader) IntercomTheme.colors.primaryText else IntercomTheme.colors.onHeader,
        label = "contentColorState"
    )
    // Only this color differs from contentColor in the bot style (descriptionText); in the header
    // style both are onHeader.
    val subTitleColor by animateColorAsState(
        if (useBotHeader) IntercomTheme.colors.descriptionText else IntercomTheme.colors.onHeader,
        label = "subTitleColorState"
    )

    // Order matters: the first branch catches every non-Content state and also a Content state
    // whose bound is still unspecifiedRect. Later branches are reached only when that condition
    // was false, so they can read Content's header fields and the bound is known to be measured.
    when {
        (conversationUiState !is ConversationUiState.Content || boundState.value == unspecifiedRect) -> {
            // No title, subtitle or avatars are passed here, so this bar shows only the navigation
            // icon from the state and the kebab menu built from headerMenuItemList().
            TopActionBar(
                backgroundColor = bgColor,
                iconColor = contentColor,
                onBackClick = onBackClick,
                navigationIcon = conversationUiState.navigationType.drawableRes,
                menuItems = { ConversationKebab(conversationUiState.headerMenuItemList(), onMenuClicked) },
            )
        }
        // A non-null V2 header always wins over the V1 header, even though Content carries both.
        conversationUiState.headerStateV2 != null -> {
            ConversationTopBarV2(
                headerStateV2 = conversationUiState.headerStateV2,
                boundState = boundState,
                onBackClick = onBackClick,
                onTitleClicked = onTitleClicked,
                navigateToTicketDetail = navigateToTicketDetail,
                backgroundColor = bgColor,
                contentColor = contentColor,
                subtitleColor = subTitleColor,
                menuItems = { ConversationKebab(conversationUiState.headerStateV2.headerMenuItems, onMenuClicked) }
            )
        }
        else -> {
            // Used only when headerStateV2 is null; menu items come from the V1 header instead of
            // headerMenuItemList().
            ConversationTopBarV1(
                headerState = conversationUiState.headerState,
                onBackClick = onBackClick,
                onTitleClicked = onTitleClicked,
                navigateToTicketDetail = navigateToTicketDetail,
                backgroundColor = bgColor,
                contentColor = contentColor,
                subtitleColor = subTitleColor,
                menuItems = { ConversationKebab(conversationUiState.headerState.headerMenuItems, onMenuClicked) }
            )
        }
    }
}

/**
 * Renders the V1 header as a single TopActionBar, with an optional ticket progress banner stacked
 * underneath in the same column.
 */
@Composable
private fun ConversationTopBarV1(
    headerState: ConversationHeader,
    onBackClick: (() -> Unit)? = null,
    onTitleClicked: () -> Unit = {},
    navigateToTicketDetail: () -> Unit = {},
    backgroundColor: Color = IntercomTheme.colors.header,
    contentColor: Color = IntercomTheme.colors.onHeader,
    subtitleColor: Color = IntercomTheme.colors.onHeader,
    menuItems: @Composable (RowScope.() -> Unit)? = null
) {
    // Despite its name, this value fills the subtitle slot. With altParticipantsCount of 0 it is
    // the header's own subtitle text; for any other count, for example 1 as in the human-admin
    // preview, the formatter builds a group text from that count instead.
    val title = if (headerState.altParticipantsCount == 0) {
        headerState.subtitle.getText()
    } else {
        // An empty string is passed as the first argument, so the result is driven only by the
        // count; LocalContext.current supplies resources for the formatted text.
        GroupConversationTextFormatter.groupConversationTitle(
            "",
            headerState.altParticipantsCount,
            LocalContext.current
        ).toString()
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopActionBar(
            title = headerState.title,
            subtitle = title,
            subtitleIcon = headerState.subtitleIcon,
            isActive = headerState.isActive,
            avatars = headerState.avatars,
            isBot = headerState.isAIBot,
            onBackClick = onBackClick,
            onTitleClick = onTitleClicked,
            backgroundColor = backgroundColor,
            iconColor = contentColor,
            subtitleColor = subtitleColor,
            menuItems = menuItems,
        )
        // The banner appears only when a ticket progress state exists; its name is passed on as
        // the status, and navigateToTicketDetail is wired to it.
        if (headerState.ticketProgressRowState != null) {
            TicketProgressBanner(
                status = headerState.ticketProgressRowState.name,
                navigateToTicketDetail = navigateToTicketDetail,
                isSubtleBackground = true,
            )
        }
    }
}


/**
 * Renders the V2 header, choosing a compact or an expanded bar from the bound's measured height.
 * When it is called from ConversationTopAppBar, the bound has already been checked against
 * unspecifiedRect.
 */
@Composable
private fun ConversationTopBarV2(
    headerStateV2: ConversationHeaderV2,
    boundState: BoundState = rememberBoundsState(),
    onBackClick: (() -> Unit)? = null,
    onTitleClicked: () -> Unit = {},
    navigateToTicketDetail: () -> Unit = {},
    backgroundColor: Color = IntercomTheme.colors.header,
    contentColor: Color = IntercomTheme.colors.onHeader,
    subtitleColor: Color = IntercomTheme.colors.onHeader,
    menuItems: @Composable (RowScope.() -> Unit)? = null
) {
    // The header counts as collapsed once its measured height is 50 or less
    val isCollapsed = boundState.value.bottom - boundState.value.top <= 50f
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The collapsed bar carries the full header: title, subtitle, avatars, active indicator
        // and an icon next to the subtitle.
        if (isCollapsed) {
            TopActionBar(
                backgroundColor = backgroundColor,
                onBackClick = onBackClick,
                onTitleClick = onTitleClicked,
                menuItems = menuItems,
                iconColor = contentColor,
                subtitleColor = subtitleColor,
                title = headerStateV2.title,
                avatars = headerStateV2.avatars,
                subtitle = headerStateV2.subtitle,
                navigationIcon = headerStateV2.topBarNavigationType.drawableRes,
                isActive = headerStateV2.displayActiveIndicator,
                subtitleIcon = when (headerStateV2.iconType) {
                    // Only the CLOCK and AI icon types map to drawables; any other type yields
                    // null, so no subtitle icon is drawn.
                    Header.Collapsed.HeaderIconType.CLOCK -> R.drawable.intercom_clock
                    Header.Collapsed.HeaderIconType.AI -> R.drawable.intercom_ic_ai
                    else -> null
                },
            )
        } else {
            // Called only in the expanded branch, with whether contentColor is dark; the collapsed
            // branch makes no such call.
            ApplyStatusBarContentColor(contentColor.isDarkColor)
            // The expanded bar's state holds only the navigation type and title, so subtitle,
            // avatars, icon and active indicator from headerStateV2 are not shown in this mode.
            val topAppBarState = TopAppBarState(
                headerStateV2.topBarNavigationType,
                headerStateV2.title,
            )
            // Null back and menu handlers are replaced with empty lambdas, so a missing handler
            // gives a back click that does nothing and an empty menu area.
            IntercomTopBar(
                state = topAppBarState,
                verticalAlignment = Alignment.CenterHorizontally,
                backgroundColor = backgroundColor,
                iconColor = contentColor,
                onBackClick = onBackClick ?: {},
                onTitleClick = onTitleClicked,
                menuItems = menuItems ?: {}
            )
        }

        // The ticket banner sits below whichever bar was drawn, so it shows in both collapsed and
        // expanded modes whenever ticketStatusState is non-null.
        if (headerStateV2.ticketStatusState != null) {
            TicketProgressBanner(
                status = headerStateV2.ticketStatusState.name,
                navigateToTicketDetail = navigateToTicketDetail,
                isSubtleBackground = true,
            )
        }
    }
}

/**
 * Preview with a human admin. headerStateV2 is non-null, so this state never reaches the V1
 * branch; which of the other two branches draws depends on the initial value of the default bound
 * state.
 */
@IntercomPreviews
@Composable
private fun FullTopAppBarWithHumanAdminPreview() {
    // The sample presence supplies the V1 title, avatars and subtitle; a null subtitle falls back
    // to an empty string.
    val teamPresenceState = TeamPresenceState.AdminPresenceState(
        avatar = Avatar.create("", "R"),
        name = "Morgan",
        jobTitle = "Job title",
        location = "City",
        country = "Country",
        bio = "User bio"
    )
    IntercomTheme {
        // altParticipantsCount is 1 here, so if V1 were used, its subtitle would come from the
        // group formatter rather than from the subtitle text.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Content(
                headerState = ConversationHeader(
                    title = teamPresenceState.name,
                    subtitle = TicketTimelineCardState.ActualStringOrRes.ActualString(
                        teamPresenceState.subtitle ?: ""
                    ),
                    avatars = teamPresenceState.avatars,
                    isActive = false,
                    altParticipantsCount = 1,
                    ticketProgressRowState = null,
                    teamPresenceState = teamPresenceState
                ),
                headerStateV2 = ConversationHeaderV2(
                    "Jordan",
                    "Active 15m ago",
                    Header.Collapsed.HeaderIconType.CLOCK,
                    avatarType = OpenMessengerResponse.AvatarType.LAYERED_BUBBLES,
                    avatars = listOf(AvatarWrapper(Avatar.create("", "S")))
                ),
                items = listOf(),
                bottomBarUiState = BottomBarUiState(
                    ComposerState.TextInput("", R.string.intercom_reply_to_conversation),
                    CurrentlyTypingState(null, 0, TypingIndicatorType.NONE),
                    InputTypeState.DEFAULT
                )
            ),
            onBackClick = {},
        )
    }
}

/**
 * Preview with an AI bot presence; the V1 header marks the bot through isAIBot and has no
 * participants besides it.
 */
@IntercomPreviews
@Composable
private fun FullTopAppBarWithBotAdminPreview() {
    // avatars is an empty list, so the V1 header built from it carries no avatars.
    val teamPresenceState = TeamPresenceState.BotPresenceState(
        avatar = Avatar.create("", "F"),
        botName = "Fin",
        isAiBot = true,
        avatars = emptyList()
    )
    IntercomTheme {
        // With altParticipantsCount 0, a V1 rendering would show the literal subtitle text set
        // below, not a group text.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Content(
                headerState = ConversationHeader(
                    title = teamPresenceState.botName,
                    subtitle = TicketTimelineCardState.ActualStringOrRes.ActualString("Bot"),
                    avatars = teamPresenceState.avatars,
                    isActive = false,
                    isAIBot = teamPresenceState.isAiBot,
                    altParticipantsCount = 0,
                    ticketProgressRowState = null,
                    teamPresenceState = teamPresenceState
                ),
                headerStateV2 = ConversationHeaderV2(
                    "Jordan",
                    "Active 15m ago",
                    Header.Collapsed.HeaderIconType.CLOCK,
                    avatarType = OpenMessengerResponse.AvatarType.LAYERED_BUBBLES,
                    avatars = listOf(AvatarWrapper(Avatar.create("", "S")))
                ),
                items = listOf(),
                bottomBarUiState = BottomBarUiState(
                    ComposerState.TextInput("", R.string.intercom_reply_to_conversation),
                    CurrentlyTypingState(null, 0, TypingIndicatorType.NONE),
                    InputTypeState.DEFAULT
                )

            ),
            onBackClick = {},
        )
    }
}

/**
 * Preview for an unassigned conversation with several team avatars and a clock icon next to the
 * subtitle.
 */
@IntercomPreviews
@Composable
private fun FullTopAppBarUnassignedPreview() {
    // Four avatars are passed so the header has a multi-avatar list to draw.
    val teamPresenceState = TeamPresenceState.UnassignedPresenceState(
        listOf(Avatar.create("", "VR"), Avatar.create("", "PR"), Avatar.create("", "SK"), Avatar.create("", "LD"))
    )
    IntercomTheme {
        // isActive, altParticipantsCount and the ticket state are left at their defaults here.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Content(
                headerState = ConversationHeader(
                    title = "VVS",
                    subtitle = TicketTimelineCardState.ActualStringOrRes.ActualString("Replies in a few minutes"),
                    avatars = teamPresenceState.avatars,
                    teamPresenceState = teamPresenceState,
                    subtitleIcon = R.drawable.intercom_clock
                ),
                headerStateV2 = ConversationHeaderV2(
                    "Jordan",
                    "Active 15m ago",
                    Header.Collapsed.HeaderIconType.CLOCK,
                    avatarType = OpenMessengerResponse.AvatarType.LAYERED_BUBBLES,
                    avatars = listOf(AvatarWrapper(Avatar.create("", "S")))
                ),
                items = listOf(),
                bottomBarUiState = BottomBarUiState(
                    ComposerState.TextInput("", R.string.intercom_reply_to_conversation),
                    CurrentlyTypingState(null, 0, TypingIndicatorType.NONE),
                    InputTypeState.DEFAULT
                )

            ),
            onBackClick = {},
        )
    }
}

/**
 * Preview of a non-Content state: it has no header data, so it takes the first branch of
 * ConversationTopAppBar and shows only the navigation icon and menu.
 */
@IntercomPreviews
@Composable
private fun FullTopAppBarWhenLoadingPreview() {
    IntercomTheme {
        // Every callback is passed explicitly as a no-op, although the defaults would do the same.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Loading,
            onBackClick = {},
            onTitleClicked = {},
            navigateToTicketDetail = {},
            onMenuClicked = {},
        )
    }
}

/**
 * Condensed variant of the human-admin preview: the V1 header sets only title and presence, and
 * every other field keeps its default.
 */
@IntercomPreviews
@Composable
private fun CondensedTopAppBarWithHumanAdminPreview() {
    val teamPresenceState = TeamPresenceState.AdminPresenceState(
        avatar = Avatar.create("", "R"),
        name = "Morgan",
        jobTitle = "Job title",
        location = "City",
        country = "Country",
        bio = "User bio"
    )
    IntercomTheme {
        // The V2 header is identical to the full previews, so while V2 is drawn, the visible
        // difference from the full preview comes only from the V1 data, which that branch does not
        // read.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Content(
                headerState = ConversationHeader(
                    title = teamPresenceState.name,
                    teamPresenceState = teamPresenceState
                ),
                headerStateV2 = ConversationHeaderV2(
                    "Jordan",
                    "Active 15m ago",
                    Header.Collapsed.HeaderIconType.CLOCK,
                    avatarType = OpenMessengerResponse.AvatarType.LAYERED_BUBBLES,
                    avatars = listOf(AvatarWrapper(Avatar.create("", "S")))
                ),
                items = listOf(),
                bottomBarUiState = BottomBarUiState(
                    ComposerState.TextInput("", R.string.intercom_reply_to_conversation),
                    CurrentlyTypingState(null, 0, TypingIndicatorType.NONE),
                    InputTypeState.DEFAULT
                )

            ),
            onBackClick = {},
        )
    }
}

/**
 * Condensed variant of the bot preview; the isAIBot flag and subtitle are not set on the V1 header
 * here.
 */
@IntercomPreviews
@Composable
private fun CondensedTopAppBarWithBotAdminPreview() {
    val teamPresenceState = TeamPresenceState.BotPresenceState(
        avatar = Avatar.create("", "F"),
        botName = "Fin",
        isAiBot = true,
        avatars = emptyList()
    )
    IntercomTheme {
        // As in the other Content previews, the non-null V2 header takes precedence over the V1
        // header passed alongside it.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Content(
                headerState = ConversationHeader(
                    title = teamPresenceState.botName,
                    teamPresenceState = teamPresenceState
                ),
                headerStateV2 = ConversationHeaderV2(
                    "Jordan",
                    "Active 15m ago",
                    Header.Collapsed.HeaderIconType.CLOCK,
                    avatarType = OpenMessengerResponse.AvatarType.LAYERED_BUBBLES,
                    avatars = listOf(AvatarWrapper(Avatar.create("", "S")))
                ),
                items = listOf(),
                bottomBarUiState = BottomBarUiState(
                    ComposerState.TextInput("", R.string.intercom_reply_to_conversation),
                    CurrentlyTypingState(null, 0, TypingIndicatorType.NONE),
                    InputTypeState.DEFAULT
                )

            ),
            onBackClick = {},
        )
    }
}

/**
 * Condensed variant of the unassigned preview: same four avatars, but the V1 header carries only
 * title and presence, with no subtitle icon.
 */
@IntercomPreviews
@Composable
private fun CondensedTopAppBarUnassignedPreview() {
    val teamPresenceState = TeamPresenceState.UnassignedPresenceState(
        listOf(Avatar.create("", "VR"), Avatar.create("", "PR"), Avatar.create("", "SK"), Avatar.create("", "LD"))
    )
    IntercomTheme {
        // The bound state is not passed, so the default rememberBoundsState() is used, as in every
        // preview here.
        ConversationTopAppBar(
            conversationUiState = ConversationUiState.Content(
                headerState = ConversationHeader(
                    title = "VVS",
                    teamPresenceState = teamPresenceState
                ),
                headerStateV2 = ConversationHeaderV2(
                    "Jordan",
                    "Active 15m ago",
                    Header.Collapsed.HeaderIconType.CLOCK,
                    avatarType = OpenMessengerResponse.AvatarType.LAYERED_BUBBLES,
                    avatars = listOf(AvatarWrapper(Avatar.create("", "S")))
                ),
                items = listOf(),
                bottomBarUiState = BottomBarUiState(
                    ComposerState.TextInput("", R.string.intercom_reply_to_conversation),
                    CurrentlyTypingState(null, 0, TypingIndicatorType.NONE),
                    InputTypeState.DEFAULT
                )

            ),
            onBackClick = {},
        )
    }
}

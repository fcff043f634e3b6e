/*
 * Builds a contact-picker screen: a search field above a lazily built contact list, with an
 * add-new-contact row pinned over the bottom of the list. ChooseContactScreen hands its state to
 * ComposeActivity, which draws ChooseContactScreenInternal as content and DialogContentByType for
 * whatever dialog the state selects. The internal screen records the pinned row's height after
 * layout and passes it to ContactsList, which ends the list with a spacer of that height. Tapping
 * the background or scrolling the list clears focus, and the current search text is passed along
 * to every contact row.
 */
package com.veldevia.android.redesign.ui.choosecontact.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.choosecontact.composables.ContactItem
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.OrderForSomeoneElseWelcomeDialog
import com.veldevia.android.redesign.ui.composeables.ActionChooserDialog
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.ContactsHeader as HeaderItem
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.ChooseContactScreenState
import unnamed.PermissionItemState

/**
 * Displays the add new contact button and handles clicks.
 *
 * @param state Data and callback for the button
 * @param modifier Layout modifiers
 */
@Composable
fun AddNewContact(
    state: AddNewContactState,
    modifier: Modifier = Modifier
) {
    // The context is needed so toCharSequence can turn addContactText into displayable text.
    val context = LocalContext.current
    // Remembered so the same interaction source survives recomposition and the ripple keeps
    // tracking an ongoing press.
    val interactionSource = remember { MutableInteractionSource() }
    val rippleIndication = ripple(
        color = AppTheme.colors.gettGrayLighter
    )
    // Background comes before clickable so the ripple draws over it, and padding comes after
    // clickable so the padded margin also responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppTheme.colors.background
            )
            .clickable(
                interactionSource = interactionSource,
                indication = rippleIndication,
                onClick = {
                    state.onClick.invoke()
                }
            )
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(
            painter = painterResource(id = R.drawable.ic_human_person_add),
            contentDescription = "",
            modifier = Modifier.padding(end = 8.dp)
        )

        // Read from state on every recomposition, so changes to addContactText appear without
        // rebuilding the row.
        Text(
            text = state.addContactText.value.toCharSequence(context),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.gettBodyBasic,
        )
    }
}

/**
 * UI wrapper for contacts.
 */
@Composable
fun ChooseContactScreen(
    state: ChooseContactScreenState
) {
    // The three content parameters are unused here, and all data comes from state. The dialog the
    // view model sets (the welcome sheet, the number chooser) is drawn by ComposeActivity's dialog
    // sheet through this screen's own DialogContentByType.
    ComposeActivity(
        state,
        dialogContent = { type -> DialogContentByType(type) },
        content = { _, _, _ -> ChooseContactScreenInternal(state) }
    )
}

/**
 * Builds the contact selection screen with search and list.
 *
 * @param state UI state for the screen
 */
@Composable
fun ChooseContactScreenInternal(state: ChooseContactScreenState) {

    // One focus manager serves both the background tap detector below and the scroll check inside
    // ContactsList.
    val focusManager = LocalFocusManager.current
    val localDensity = LocalDensity.current
    // Stays 0 dp until the add-contact row is first laid out, and while it is zero ContactsList
    // adds no trailing spacer.
    var stickyHeightDp by remember { mutableStateOf(0.dp) }

    // Runs on every recomposition and copies the current title into the app bar state, so
    // the bar follows changes to title.
    state.appBarState.value.title.value = state.title.value

    // Marking the Box as a traversal group lets the traversalIndex values below order
    // screen-reader focus as search field (1), add-contact row (2), list (3), even though the row
    // is drawn last.
    val modifier = Modifier
        .fillMaxSize()
        .semantics { isTraversalGroup = true }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The Unit key means the tap detector is set up once and not restarted on recomposition;
        // taps on the column that children do not consume clear focus from the search field.
        val modifierColumnDataList = Modifier.fillMaxSize()
            .background(
                color = AppTheme.colors.background
            )
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = {
                        focusManager.clearFocus()
                    }
                )
            }

        Column(
            modifier = modifierColumnDataList,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The same searchField state is read again below, so typing here recomposes the list
            // with the new search text.
            GettTextField(
                TitleRowState.Basic(state.searchField.value),
                Modifier
                    .padding(16.dp)
                    .semantics {
                        traversalIndex = 1f
                    }
            )

            // bottomPadding is the measured height of the add-contact row, which overlaps the
            // bottom of this list.
            ContactsList(
                modifier = Modifier.semantics {
                    traversalIndex = 3f
                },
                list = state.contacts.value,
                focusManager = focusManager,
                searchText = state.searchField.value.textValue.value.text,
                bottomPadding = stickyHeightDp
            )
        }

        // Placed after the Column inside the Box, so it draws on top of the list at the bottom
        // edge. Shadow and background come before imePadding, so they also fill the area the
        // padding adds while the keyboard is open.
        AddNewContact(
            state.addNewContact.value,
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .shadow(elevation = 25.dp, spotColor = AppTheme.colors.shadowColor)
                .background(
                    color = AppTheme.colors.background
                )
                .imePadding()
                .onGloballyPositioned { coordinates ->
                    stickyHeightDp = with(localDensity) {
                        // Converts pixels to dp with the current density, e.g. 150 px at density
                        // 2.5 gives 60 dp; writing the state recomposes the screen, so
                        // ContactsList receives the new padding.
                        coordinates.size.height.toDp()
                    }
                }
                .semantics {
                    traversalIndex = 2f
                }
        )
    }
}

/**
 * stickyHeader is an experimental foundation API and needs this opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ContactsList(
    modifier: Modifier = Modifier,
    list: List<ContactListItem>,
    focusManager: FocusManager,
    searchText: String,
    bottomPadding: Dp,
) {
    // The same list state is passed to every header item, so headers can read the current scroll
    // position.
    val scrollState = rememberLazyListState()
    // isScrollInProgress is observable state read during composition, so this block runs again
    // when a scroll starts and focus is dropped at that point.
    if (scrollState.isScrollInProgress) {
        focusManager.clearFocus()
    }
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(
                color = AppTheme.colors.background
            ),
        state = scrollState
    ) {
        // groupBy keeps groups in order of first appearance and items in their original order
        // within a group, so items of one group that were apart are brought together; groups A, B,
        // A come out as A, A, B.
        list.groupBy { it.group }.let { groups ->
            groups.forEach { (_, items) ->
                items.forEach { item ->
                    when (item) {
                        is ContactListItem.HeaderItem -> {
                            // A sticky header stays pinned at the top while the items after it
                            // scroll, until the next header pushes it off; its key is
                            // item.hashCode(), which is also passed to the header.
                            stickyHeader(
                                key = item.hashCode(),
                                content = {
                                    HeaderItem(
                                        item.headerValue,
                                        scrollState,
                                        item.hashCode()
                                    )
                                }
                            )
                        }

                        is ContactListItem.ContactItem -> {
                            // Keyed by hashCode so the lazy list can match this row across
                            // recompositions when the list changes.
                            item(key = item.hashCode()) {
                                ContactItem(
                                    item.data,
                                    searchText
                                )
                            }
                        }

                        is ContactListItem.PermissionItem -> {
                            // The permission card gets 16 dp of outer padding here, outside its
                            // own rounded background.
                            item(key = item.hashCode()) {
                                ContactAccessItem(
                                    modifier = Modifier.padding(16.dp),
                                    item.data
                                )
                            }
                        }
                    }
                }
            }
        }
        // Keeps the last items from being hidden behind the add-contact button
        if (bottomPadding > 0.dp) {
            // A trailing spacer of the row's height lets the last entries scroll up past the
            // pinned add-contact row.
            item {
                Spacer(modifier = Modifier.height(bottomPadding))
            }
        }
    }
}

/**
 * Draws the card shown for PermissionItem entries: an icon, the request text from state and a CTA
 * button wired to state.onCtaClick. The rounded background is applied before the 24 dp padding, so
 * the padding falls inside the card, while any caller padding stays outside it.
 */
@Composable
fun ContactAccessItem(
    modifier: Modifier = Modifier,
    state: PermissionItemState
) {

    val context = LocalContext.current

    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(
                color = AppTheme.colors.gettGrayLighter,
                RoundedCornerShape(12.dp)
            )
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = painterResource(R.drawable.ic_human_people),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        // The text comes from state and is turned into displayable text with the local context,
        // just like the add-contact label.
        Text(
            text = state.requestContactAutorisationText.value.toCharSequence(context),
            modifier = Modifier.padding(top = 12.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.gettBodyBasic
        )
        CtaBtn(
            Modifier.padding(top = 24.dp),
            state.onCtaClick
        )
    }
}

@Composable
internal fun DialogContentByType(type: DialogType) {
    // Only these two dialog types produce content; any other DialogType draws nothing here.
    if (type is DialogType.OrderForSomeoneElseWelcomeDialog) {
        OrderForSomeoneElseWelcomeDialog(type.state, hideBottomSheetMutableState = null)
    } else if (type is DialogType.ActionChooserDialog) {
        // The phone numbers of a contact with more than one.
        ActionChooserDialog(type.state, hideBottomSheetMutableState = null)
    }
}

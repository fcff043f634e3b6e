/*
 * Builds the choose-contact screen in Compose: a search field above a lazy list of contact
 * sections, plus previews for the screen and for the contact-access card. ContactListScreen hosts
 * ContactListScreenInternal inside ComposeActivity. The internal composable copies the screen
 * title into the app bar state, then passes the search field state and the section list down.
 * ContactsList groups sections by their section value and emits sticky headers, contact rows
 * highlighted with the current search text, or a card with a settings button. Focus is cleared on
 * background taps and while the list scrolls, so focus leaves the search field.
 */
package com.veldevia.android.redesign.ui.choosecontact.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ContactsHeader
import com.veldevia.android.redesign.ui.composeables.ContactListItem
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.GettTextField
import androidx.compose.ui.autofill.ContentType
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ContactAccessState
import unnamed.ContactListScreenState

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun ChooseContactScreenPreview() {
    // State is created without remember, which the SuppressLint on the function permits; each
    // recomposition builds a fresh instance.
    val searchFieldState = mutableStateOf(
        TextFieldState(
            hint = mutableStateOf("Search contact".toNativeText()),
            textValue = mutableStateOf(TextFieldValue()),
            autoFill = mutableStateOf<ContentType?>(null),
        )
    )

    // Content is an empty list, so the preview shows only the search field and no sections.
    val preview = ContactListScreenState(
        title = mutableStateOf("Choose a passenger for this ride".toNativeText()),
        content = mutableStateOf(listOf<ContactSection>()),
        searchFieldState = searchFieldState,
    )
    GettThemePreview {
        // Previews the internal composable directly, without the ComposeActivity wrapper that
        // ContactListScreen adds.
        ContactListScreenInternal(preview)
    }

}

@Composable
internal fun ContactAccessItem(modifier: Modifier = Modifier, state: ContactAccessState) {
    // The context is needed to resolve the native text in state.content into a CharSequence.
    val context = LocalContext.current

    // The rounded 12dp background is applied before the 24dp padding, so the padding falls inside
    // the coloured card.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(AppTheme.colors.surface, shape = RoundedCornerShape(12.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // contentDescription is null, so screen readers skip this icon and read only the text
        // below it.
        Image(
            painter = painterResource(R.drawable.ic_human_people),
            contentDescription = null,
            Modifier.size(48.dp)
        )

        Text(
            text = state.content.value.toCharSequence(context = context),
            modifier = Modifier.padding(top = 12.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )

        // The button's type, label and click callback all come from settingsButtonState.
        CtaBtn(
            modifier = Modifier.padding(top = 24.dp),
            state = state.settingsButtonState,
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun ContactAccessItemPreview() {
    val previewState =
        ContactAccessState(
            content = mutableStateOf("Enable access to your contacts to select them to send or receive your parcels".toNativeText()),
            settingsButtonState = CtaButtonState(
                type = mutableStateOf(CtaButtonType.SecondaryOutline),
                text = mutableStateOf("Go to settings".toNativeText()),
                callback = mutableStateOf({}),
            )
        )
    GettThemePreview {
        ContactAccessItem(state = previewState)
    }
}

@Composable
internal fun ContactListScreen(state: ContactListScreenState) {
    // The three lambda parameters supplied by ComposeActivity are ignored; only the screen state
    // is used.
    ComposeActivity(state) { _, _, _ ->
        ContactListScreenInternal(state)
    }
}

@Composable
internal fun ContactListScreenInternal(state: ContactListScreenState) {

    val focusManger = LocalFocusManager.current
    // Runs on every recomposition, copying the screen title into the app bar title; reading
    // state.title.value here also makes this composable recompose when the title changes.
    state.appBarState.value.title.value = state.title.value

    // Marking the box as a traversal group lets the traversalIndex values below order its children
    // for screen readers: the search field (1f) before the list (3f).
    Box(
        modifier = Modifier
            .fillMaxSize()
            .semantics { isTraversalGroup = true },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .pointerInput(Unit) {
                    // Tapping empty background clears focus from the search field. The detector is
                    // keyed on Unit, so it is installed once and keeps the focus manager captured
                    // on first composition.
                    detectTapGestures(
                        onTap = {
                            focusManger.clearFocus()
                        },
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The search field state is wrapped in TitleRowState.Basic, the form GettTextField
            // takes.
            GettTextField(
                state = TitleRowState.Basic(
                    state = state.searchFieldState.value,
                ),
                modifier = Modifier
                    .padding(16.dp)
                    .semantics {
                        traversalIndex = 1f
                    },
            )

            // No filtering happens here: the list shows state.content as given, and the search
            // text is only passed on for colouring inside each row.
            ContactsList(
                Modifier.semantics {
                    traversalIndex = 3f
                },
                list = state.content.value,
                focusManger,
                searchText = state.searchFieldState.value.textValue.value.text,
            )
        }
    }
}

@Composable
private fun ContactsList(
    modifier: Modifier = Modifier,
    list: List<ContactSection>,
    focusManger: FocusManager,
    searchText: String,
) {
    // Remembered across recompositions and shared with the sticky headers, which receive it as
    // their scrollState.
    val listState = rememberLazyListState()

    // Clear focus when list is scrolling
    if (listState.isScrollInProgress) {
        // isScrollInProgress is snapshot state, so reading it makes this composable recompose when
        // scrolling starts; clearFocus then runs during composition.
        focusManger.clearFocus()
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        state = listState,
    ) {
        // groupBy keeps keys in first-seen order and items in their original order within each
        // group. For example, [A header, A item1, B header, A item2] becomes A header, A item1, A
        // item2, B header, so entries of one section are gathered even when they are not adjacent.
        list
            .groupBy { it.section }
            .forEach { (_, sectionList) ->
                sectionList.forEach { item ->
                    when (item) {
                        is ContactSection.Header -> {
                            // The key is the item's hashCode. For an Int, hashCode() is the value
                            // itself, so itemKey is simply the header's index.
                            stickyHeader(key = item.hashCode()) { index ->
                                ContactsHeader(title = item.title, scrollState = listState, itemKey = index.hashCode())
                            }
                        }

                        is ContactSection.ListItem -> {
                            item(key = item.hashCode()) {
                                // Row padding is asymmetric, 24dp at the start and 27dp at the
                                // end, with 10dp above and below.
                                ContactListItem(
                                    item.listItem,
                                    coloredText = searchText,
                                    modifier = Modifier.padding(
                                        start = 24.dp,
                                        top = 10.dp,
                                        end = 27.dp,
                                        bottom = 10.dp
                                    )
                                )
                            }
                        }

                        is ContactSection.ContactAccess -> {
                            // The access card is its own lazy item, keyed like the other rows and
                            // inset by 16dp on every side.
                            item(key = item.hashCode()) {
                                ContactAccessItem(
                                    Modifier.padding(16.dp),
                                    state = item.contactAccessState
                                )
                            }
                        }
                    }
                }
            }
    }
}

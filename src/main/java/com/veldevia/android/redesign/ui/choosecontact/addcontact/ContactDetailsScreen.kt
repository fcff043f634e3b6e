/*
 * Renders the form where the user picks who should be contacted at pickup. A segmented chooser
 * switches between "someone else" and "me". The first shows a name field with an optional contacts
 * button and a phone field with an optional country-code prefix; the second shows the default
 * contact's row with an edit pencil. Every visible value and every click handler is read from one
 * ContactDetailsScreenState made of mutable states, so whatever owns that state changes it and the
 * screen recomposes. The screen never changes the selection or field errors itself; it only calls
 * the stored lambdas and reacts to the state they change.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.choosecontact.UiPhoneWithType
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.ContactListItem
import com.veldevia.android.redesign.ui.composeables.CountryCode
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState as TextFieldType
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ContactDetailsScreenState
import unnamed.ContactItemData
import unnamed.ContactTypeChooserState
import unnamed.ContactsButtonState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import unnamed.DefaultContactState
import unnamed.DynamicTextFieldState
import unnamed.ErrorMessageState
import unnamed.PhoneNumberFieldState

/**
 * Preview of the "someone else" branch. The states are built with mutableStateOf directly rather
 * than inside remember, which is why the lint check is suppressed; each recomposition of the
 * preview rebuilds the whole state tree.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun AddNewContactScreenSomeoneElsePreview(){
    // The phone DynamicTextFieldState sets only a title and an error text, so its text field and
    // the error visibility keep their defaults.
    val state = ContactDetailsScreenState(
        title = mutableStateOf("Who should the courier contact at pickup?".toNativeText()),
        contactNameState = mutableStateOf(
            DynamicTextFieldState(
                textField = mutableStateOf(
                    TextFieldState(
                        textValue = mutableStateOf(TextFieldValue("")),
                        hint = mutableStateOf("Full name".toNativeText()),
                        onClick = mutableStateOf({}),
                        keyboardType = mutableStateOf(KeyboardType.Text),
                        autoFill = mutableStateOf(null),
                    )
                ),
                title = mutableStateOf("Name".toNativeText()),
                errorMessageState = mutableStateOf(ErrorMessageState())
            )
        ),
        phoneNumberFieldState = mutableStateOf(
            PhoneNumberFieldState(
                phoneNumberState = mutableStateOf(
                    DynamicTextFieldState(
                        title = mutableStateOf("Phone number".toNativeText()),
                        errorMessageState = mutableStateOf(
                            ErrorMessageState(
                                text = mutableStateOf("Invalid phone number".toNativeText())
                            )
                        )
                    )
                ),
                countryCodeState = mutableStateOf(
                    CountryCodeState(
                        code = mutableStateOf("+972".toNativeText()),
                        enabled = mutableStateOf(true),
                        flagResource = mutableIntStateOf(R.drawable.ic_country_il)
                    )
                )
            )
        ),
        saveButtonState = mutableStateOf(
            CtaButtonState (
                text = mutableStateOf("Save".toNativeText()),
                callback = mutableStateOf({}),
            )
        ),
        contactTypeChooserState = mutableStateOf(
            ContactTypeChooserState(
                firstItemTitle = mutableStateOf("Someone else".toNativeText()),
                secondItemTitle = mutableStateOf("Me".toNativeText()),
                selectedItem = mutableStateOf(ContactTypeChooserItemSelected.SOMEONE_ELSE),
            )
        ),
        contactsButtonState = mutableStateOf(
            ContactsButtonState(
                title = mutableStateOf("Contacts".toNativeText()),
                onClick = mutableStateOf({}),
            )
        )
    )
    // GettThemePreview wraps the screen so that the AppTheme colors and typography read inside it
    // resolve in the preview.
    GettThemePreview {
        ContactDetailsScreen(state)
    }
}

/**
 * Preview of the "me" branch. It is the same as the previous preview except that ME is selected
 * and defaultContactState is filled in, so the branch has a contact row to draw.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun AddNewContactScreenMePreview(){
    val state = ContactDetailsScreenState(
        title = mutableStateOf("Who should the courier contact at pickup?".toNativeText()),
        contactNameState = mutableStateOf(
            DynamicTextFieldState(
                textField = mutableStateOf(
                    TextFieldState(
                        textValue = mutableStateOf(TextFieldValue("")),
                        hint = mutableStateOf("Full name".toNativeText()),
                        onClick = mutableStateOf({}),
                        keyboardType = mutableStateOf(KeyboardType.Text),
                        autoFill = mutableStateOf(null),
                    )
                ),
                title = mutableStateOf("Name".toNativeText()),
                errorMessageState = mutableStateOf(ErrorMessageState())
            )
        ),
        phoneNumberFieldState = mutableStateOf(
            PhoneNumberFieldState(
                phoneNumberState = mutableStateOf(
                    DynamicTextFieldState(
                        title = mutableStateOf("Phone number".toNativeText()),
                        errorMessageState = mutableStateOf(
                            ErrorMessageState(
                                text = mutableStateOf("Invalid phone number".toNativeText())
                            )
                        )
                    )
                ),
                countryCodeState = mutableStateOf(
                    CountryCodeState(
                        code = mutableStateOf("+972".toNativeText()),
                        enabled = mutableStateOf(true),
                        flagResource = mutableIntStateOf(R.drawable.ic_country_il)
                    )
                ),
            )
        ),
        saveButtonState = mutableStateOf(
            CtaButtonState (
                text = mutableStateOf("Save".toNativeText()),
                callback = mutableStateOf({}),
            )
        ),
        contactTypeChooserState = mutableStateOf(
            ContactTypeChooserState(
                firstItemTitle = mutableStateOf("Someone else".toNativeText()),
                secondItemTitle = mutableStateOf("Me".toNativeText()),
                selectedItem = mutableStateOf(ContactTypeChooserItemSelected.ME),
            )
        ),
        contactsButtonState = mutableStateOf(
            ContactsButtonState(
                title = mutableStateOf("Contacts".toNativeText()),
                onClick = mutableStateOf({}),
            )
        ),
        defaultContactState = mutableStateOf(
            DefaultContactState(
                contactItemData = mutableStateOf(
                    ContactItemData(
                        contactId = 1L,
                        name = "John Doe",
                        nameInitials = "JD",
                        subtitle = "+972 54-123-4567",
                    )
                )
            )
        )
    )
    // Rendered through the public ContactDetailsScreen, so this preview also goes through
    // ComposeActivityWithViewModel with a null view model.
    GettThemePreview {
        ContactDetailsScreen(state)
    }
}

/**
 * Public entry point. viewModel defaults to null so previews can call it without one. The state
 * object is handed both to the wrapper and to the content.
 */
@Composable
fun ContactDetailsScreen(
    state: ContactDetailsScreenState,
    viewModel: BaseViewModel<*>? = null,
){
    // The three lambda parameters supplied by the wrapper are ignored; the content draws only from
    // the same state passed in here.
    ComposeActivityWithViewModel(model = viewModel, state = state) { _, _, _ ->
        ContactDetailsScreenInternal(state = state)
    }
}

/**
 * Stacks a scrolling list under a save button pinned to the bottom. It also watches the phone
 * error so a failed validation scrolls the list to its end.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
internal fun ContactDetailsScreenInternal(state: ContactDetailsScreenState){
    // Used to turn the state's native text values into CharSequence for Text.
    val context = LocalContext.current
    // Remembered so the scroll position survives recomposition, and shared with the LaunchedEffect
    // below, which scrolls it programmatically.
    val scrollState = rememberLazyListState()
    // imePadding shrinks the Box while the soft keyboard is shown, so the bottom-aligned save
    // button moves up above the keyboard instead of being hidden by it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .background(AppTheme.colors.backgroundPrimary),
    ) {
        // BiasAlignment(1f, -0.5f) places the list at the horizontal end and halfway between the
        // vertical center and the top. Horizontal padding is applied after the background, so the
        // 16dp gutters are painted too.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .align(BiasAlignment(1f, -0.5f))
                .background(AppTheme.colors.backgroundPrimary)
                .padding(horizontal = 16.dp),
            state = scrollState
        ) {
            item {
                Text(
                    modifier = Modifier
                        .padding(top = 12.dp),
                    text = state.title.value.toCharSequence(context),
                    color = AppTheme.colors.textPrimary,
                    style = (AppTheme.typography.titleLarge)
                )
            }

            item {
                ContactTypeChooser(
                    state = state.contactTypeChooserState.value,
                    modifier = Modifier
                        .padding(vertical = 24.dp)
                )
            }

            // Reading selectedItem.value here means a change of selection rebuilds the list items,
            // swapping the form for the default contact row. A value that matches neither branch
            // shows neither block.
            if (state.contactTypeChooserState.value.selectedItem.value == ContactTypeChooserItemSelected.SOMEONE_ELSE){
                item{
                    SomeoneElseItem(state)
                }
            } else if (state.contactTypeChooserState.value.selectedItem.value == ContactTypeChooserItemSelected.ME){
                // In the ME branch the row comes from defaultContactState, which the screen state
                // must supply for a contact to appear.
                item {
                    DefaultContactItem(
                        defaultContactState = state.defaultContactState.value,
                    )
                }
            }

            // The 80dp spacer lets the last real item scroll clear of the save button, which is
            // drawn over the bottom of the list.
            item {
                Spacer(modifier = Modifier.height(80.dp))
            }
        }

        // Drawn after the LazyColumn inside the Box, so it sits on top of the list. The surface
        // background keeps list content from showing through, and padding comes after the
        // background so the 16dp margin is painted as well.
        CtaBtn(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .padding(16.dp),
            state = state.saveButtonState.value,
        )
    }

    // Reading isVisible during composition makes it the effect key. The effect restarts each time
    // the phone error appears or disappears, but it scrolls only when the error is visible.
    val data = state.phoneNumberFieldState.value.phoneNumberState.value.errorMessageState.value.isVisible.value
    // Bring the invalid phone number field into view when validation fails
    LaunchedEffect(
        key1 = data,
        block = {
            if (state.phoneNumberFieldState.value.phoneNumberState.value.errorMessageState.value.isVisible.value){
                // The target index equals the item count, one past the last item. With the
                // "someone else" branch that is 4 (title, chooser, form, spacer), which aims the
                // list at its end so the phone field and its error move into view.
                scrollState.scrollToItem(scrollState.layoutInfo.totalItemsCount)
            }
        }
    )

}

/**
 * Two equal segments in a rounded container. Tapping a segment only invokes onSomeoneElseClicked
 * or onMeClicked. Which segment is highlighted is derived purely from selectedItem, so the toggle
 * appears to change only once the owner updates that state.
 */
@Composable
fun ContactTypeChooser(state: ContactTypeChooserState, modifier: Modifier = Modifier){
    val context = LocalContext.current
    // Any selection other than SOMEONE_ELSE highlights the second segment, so the two segments
    // always swap their background and text colors as a pair.
    val isSomeoneElseState = state.selectedItem.value == ContactTypeChooserItemSelected.SOMEONE_ELSE
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                AppTheme.colors.backgroundSecondary,
                RoundedCornerShape(12.dp)
            )
            .padding(4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clip comes before the click modifier, so the ripple is bounded to the 8dp rounded
        // corners. Padding comes after the background, so the selected color fills the whole
        // padded cell.
        Text(
            modifier = Modifier
                .weight(0.5f)
                .clip(RoundedCornerShape(8.dp))
                .gettClick(withRipple = true) {
                    state.onSomeoneElseClicked.value()
                }
                .background(
                    if (isSomeoneElseState){
                        AppTheme.colors.backgroundPrimary
                    } else {
                        AppTheme.colors.backgroundSecondary
                    },
                )
                .padding(
                    8.dp
                ),
            text = state.firstItemTitle.value.toCharSequence(context),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium,
            color = if (isSomeoneElseState){
                AppTheme.colors.textPrimary
            } else {
                AppTheme.colors.textSecondary
            },
        )

        // The modifier order differs from the first segment, with weight after the click modifier.
        // weight is a Row parent-data modifier, so its position does not change the layout, and
        // both cells still split the row 50/50.
        Text(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .gettClick(withRipple = true) {
                    state.onMeClicked.value()
                }
                .weight(0.5f)
                .background(
                    if (isSomeoneElseState){
                        AppTheme.colors.backgroundSecondary
                    } else {
                        AppTheme.colors.backgroundPrimary
                    }
                )
                .padding(
                    8.dp
                ),
            text = state.secondItemTitle.value.toCharSequence(context),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium,
            color = if (isSomeoneElseState){
                AppTheme.colors.textSecondary
            } else {
                AppTheme.colors.textPrimary
            },
        )
    }
}

/**
 * Only the titles and the selection are set; both click callbacks keep their defaults, so taps in
 * the preview do nothing visible.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun ContactTypeChooserPreview(){
    val state = ContactTypeChooserState(
        firstItemTitle = mutableStateOf("Someone else".toNativeText()),
        secondItemTitle = mutableStateOf("Me".toNativeText()),
        selectedItem = mutableStateOf(ContactTypeChooserItemSelected.SOMEONE_ELSE),
    )
    GettThemePreview {
        ContactTypeChooser(state)
    }
}

/**
 * Pill-shaped button shown as the name field's trailing content. clickable is first in the chain,
 * so the whole padded pill, including its 12dp side padding, responds to taps.
 */
@Composable
fun ContactsButton(state: ContactsButtonState, modifier: Modifier = Modifier){
    val context = LocalContext.current
    Row(
        modifier = modifier
            .clickable {
                state.onClick.value()
            }
            .background(
                AppTheme.colors.backgroundSecondary,
                RoundedCornerShape(8.dp),
            )
            .padding(
                horizontal = 12.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // size(24.dp) followed by padding(end = 4.dp) leaves the drawing area 20dp wide and 24dp
        // tall inside a 24dp box, which gaps the icon from the title. The null content description
        // marks the icon as decorative.
        Image(
            painter = painterResource(R.drawable.ic_human_people),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .padding(end = 4.dp)
        )
        Text(
            modifier = Modifier,
            text = state.title.value.toCharSequence(context),
            style = (AppTheme.typography.bodyMedium),
            color = (AppTheme.colors.textPrimary),
            textAlign = TextAlign.Center,
        )
    }

}

/**
 * The contact row and the pencil overlap in one Box. The row's 27dp end padding keeps its content
 * off the right edge, where the pencil is centered vertically and inset 12dp from the end.
 */
@Composable
fun DefaultContactItem(defaultContactState: DefaultContactState, modifier: Modifier = Modifier) {
    Box( modifier = modifier, contentAlignment = Alignment.TopStart ) {
        // When contactItemData is null no row is drawn, and only the pencil remains in the Box.
        defaultContactState.contactItemData.value?.let {
            ContactListItem(
                contact = it,
                coloredText = "",
                modifier = Modifier
                    .padding(
                        start = 8.dp,
                        end = 27.dp,
                        top = 10.dp,
                        bottom = 10.dp
                    ),
            )

        }

        // The pencil is tinted with iconPrimary so its color follows the theme rather than the
        // drawable's own colors.
        Image(
            painter = painterResource(id = R.drawable.ic_object_pencil),
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppTheme.colors.iconPrimary),
            modifier = Modifier
                .padding(
                    end = 12.dp
                )
                .size(24.dp)
                .align(Alignment.CenterEnd)
                .gettClick {
                    // Editing is delegated entirely to the stored callback; this composable does
                    // not change the contact data itself.
                    defaultContactState.onEditClick.value()
                },
        )
    }
}

/**
 * The Box is given the primary background explicitly, because outside the screen nothing else
 * paints behind the item.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun DefaultContactItemPreview(){
    val state = DefaultContactState(
        contactItemData = mutableStateOf(
            ContactItemData(
                        contactId = 1L,
                        name = "John Doe",
                        nameInitials = "JD",
                        subtitle = "+972 54-123-4567",
                    )
        ),
        onEditClick = mutableStateOf({})
    )

    GettThemePreview {
        DefaultContactItem(defaultContactState = state, modifier = Modifier.background(AppTheme.colors.backgroundPrimary))
    }
}

/**
 * Builds the "someone else" form from the shared screen state: a name field, then a phone field,
 * both in the title-and-error text field style.
 */
@Composable
fun SomeoneElseItem(state: ContactDetailsScreenState) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Wrapping the DynamicTextFieldState in WithTitleAndError makes GettTextField draw its
        // title and error message as well as the input.
        val nameState = TextFieldType.WithTitleAndError(
            state = state.contactNameState.value,
        )

        GettTextField(
            state = nameState,
            trailingContent = if (state.contactsButtonState.value.isInvisible.value) {
                null
            } else {
                { modifier ->
                    ContactsButton(
                        state = state.contactsButtonState.value,
                        modifier = modifier
                    )
                }
            },
        )

        // Read once into a local val so that the null check below and the lambda capture the same
        // value. This also lets the compiler smart-cast it to non-null inside the lambda.
        val countryCodeState = state.phoneNumberFieldState.value.countryCodeState.value
        val phoneNumberState = TextFieldType.WithTitleAndError(
            state = state.phoneNumberFieldState.value.phoneNumberState.value,
        )

        GettTextField(
            state =  phoneNumberState,
            leadingContent = if (countryCodeState != null) {
                { modifier ->
                    CountryCode(
                        state = countryCodeState,
                        modifier = modifier
                    )
                }
            } else {
                // Without a country code state the phone field has no leading content and shows
                // only the number input.
                null
            },
        )
    }
}

/*
 * Builds the app's bottom-sheet dialog bodies in Compose and picks which one to draw from a dialog
 * state. Each dialog (media, action and company choosers, contact details, info,
 * order-for-someone-else welcome, marketing) maps its own state into a BasicDialogState and hands
 * it to BasicDialog. That state holds a title, an optional custom header, custom content and CTA
 * buttons. The shared visibility MutableState is passed along with it, and no function here writes
 * to it. The three chooser variants go one step further through ChooserDialog, which turns a list
 * of ChooserOptionState into rows. DialogContentByState is the entry point: it reads the current
 * DialogState and routes it to the matching composable with that same visibility state.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.choosecontact.getTermsAnnotatedClickableParams
import com.veldevia.android.redesign.ui.creditcard.MockAutoFillCCDialog
import com.veldevia.android.redesign.ui.history.compose.HistoryFilterBottomSheetContent
import com.veldevia.android.redesign.ui.search.composeables.FavouritesMenuDialogViewModel
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.ActionChooserState
import unnamed.AppTheme
import unnamed.BasicDialogState
import unnamed.ChooserDialogState
import unnamed.CompanyList
import unnamed.CompanySelectorItemData
import unnamed.DialogCtaButtonsState
import unnamed.ChooserOptionState
import unnamed.ImageParams
import unnamed.PopUpDialogState
import unnamed.InfoDialogParams
import unnamed.MarketingDialogData
import unnamed.MediaChooserState
import unnamed.OrderForSomeoneElseDialogParams

/**
 * Shows MediaChooserDialog on a full-width, surface-coloured column with sample labels and no-op
 * callbacks; the visibility state is null because nothing hides the sheet in a preview.
 */
@Preview
@Composable
fun PreviewChooserDialog() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = AppTheme.colors().surface)
            .padding(2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The last, unnamed empty lambda is positional after the named onGallery, so it fills
        // whichever MediaChooserState parameter comes right after onGallery.
        MediaChooserDialog(
            MediaChooserState(
                camera = "Take photo".toNativeText(),
                gallery = "Choose from gallery".toNativeText(),
                cancel = "Back".toNativeText(),
                onCamera = {},
                onGallery = {}, { }
            ), hideBottomSheetMutableState = null
        )
    }
}

/**
 * Wraps an ActionChooserState as a chooser: its items are shown as given, and the only CTA is a
 * negative button labelled with state.text.
 */
@Composable
fun ActionChooserDialog(
    state: ActionChooserState,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    // onDialogAction reports which CTA was pressed. isOk == false means the negative button, the
    // only case that calls state.onDismiss; a true value is ignored here.
    ChooserDialog(
        state = ChooserDialogState(
            items = state.items,
            buttons = DialogCtaButtonsState(
                negativeButton = state.text,
                onDialogAction = { isOk -> if (!isOk) state.onDismiss() }
            )
        ),
        hideBottomSheetMutableState = hideBottomSheetMutableState
    )
}

/**
 * Offers two options in a fixed order, camera first and gallery second, each wired straight to the
 * matching MediaChooserState callback, plus a negative button labelled by state.cancel.
 */
@Composable
fun MediaChooserDialog(
    state: MediaChooserState,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    // Same dismissal rule as ActionChooserDialog: only a negative action (isOk == false) reaches
    // state.onDismiss.
    ChooserDialog(
        state = ChooserDialogState(
            items = mutableListOf<ChooserOptionState>().apply {
                // Option icons come from the design-system resource package, not from the app's
                // own R.
                add(
                    ChooserOptionState(
                        icon = com.veldevia.gettdesign.R.drawable.ic_object_camera,
                        text = state.camera,
                        onAction = state.onCamera,
                    )
                )
                add(
                    ChooserOptionState(
                        icon = com.veldevia.gettdesign.R.drawable.ic_object_photo_library,
                        text = state.gallery,
                        onAction = state.onGallery,
                    )
                )
            }, buttons = DialogCtaButtonsState(
                negativeButton = state.cancel,
                onDialogAction = { isOk -> if (!isOk) state.onDismiss() }
            )
        ),
        hideBottomSheetMutableState = hideBottomSheetMutableState
    )
}

/**
 * Shared body for all three choosers in this file. It renders state.items top to bottom in list
 * order as ChooserOption rows inside BasicDialog's custom content, then leaves a gap before the
 * CTA buttons from state.buttons.
 */
@Composable
fun ChooserDialog(
    state: ChooserDialogState,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    // A null chooser title is replaced by NativeText.empty(), and the title alignment is passed
    // through as given.
    BasicDialog(
        state = BasicDialogState(
            title = state.title ?: NativeText.empty(),
            titleAlign = state.titleAlign,
            customContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Every row receives the dialog's own visibility state. With an empty items
                    // list, only the spacer below is drawn above the buttons.
                    state.items.forEach { item ->
                        ChooserOption(
                            state = item,
                            hideBottomSheet = hideBottomSheetMutableState
                        )
                    }
                    // Fixed 16dp gap between the last option and the CTA buttons.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            },
            ctaButtonsState = state.buttons
        ),
        visibleState = hideBottomSheetMutableState
    )
}


/**
 * Turns each CompanySelectorItemData into a selectable option under a centred title, keeping the
 * order of state.companies; the buttons use DialogCtaButtonsState's defaults.
 */
@Composable
fun CompanySelectorDialog(
    state: CompanyList,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    ChooserDialog(
        state = ChooserDialogState(
            title = state.title,
            titleAlign = TextAlign.Center,
            items = mutableListOf<ChooserOptionState>().apply {
                // Example: four companies where only the third has isSelected = true give four
                // rows, with only the third marked selected.
                state.companies.forEach {
                    // A company with a null name shows as empty text. Tapping a row passes that
                    // item's company to the item's own onSelect. isSelected is a state held by the
                    // option, so it is set on the built option rather than through the
                    // constructor.
                    add(
                        ChooserOptionState(
                            iconColor = ChooserOptionIconColorState.Interactive,
                            text = it.company.name?.toNativeText() ?: NativeText.empty(),
                            onAction = { it.onSelect(it.company) }
                        ).also { option ->
                            option.isSelected.value = it.isSelected
                        })
                }
            },
            buttons = DialogCtaButtonsState()
        ),
        hideBottomSheetMutableState = hideBottomSheetMutableState
    )
}

/**
 * Shows a contact card row with an avatar, the name over the phone number, and an optional call
 * button at the end. The row is followed by the given CTA buttons and uses the state's padding
 * values.
 */
@Composable
fun ContactDetailsDialog(
    state: PopUpDialogState,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    // Needed to turn the NativeText name and phone into CharSequence for Text.
    val context = LocalContext.current
    BasicDialog(
        state = BasicDialogState(
            title = state.title,
            customContent = {
                Row(
                    modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The avatar is fixed at 48dp; its content, such as initials, comes from
                    // state.contactImage.
                    ContactImageBox(
                        Modifier.size(48.dp),
                        state = state.contactImage
                    )
                    // weight(1f) gives the name and phone column all the width left after the
                    // avatar and the call button, so the call button stays at the end of the row.
                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The name uses the h3 style in the primary text colour; the phone below
                        // uses body2 in the secondary colour, 4dp lower.
                        Text(
                            text = state.name.toCharSequence(context),
                            modifier = Modifier,
                            color = AppTheme.colors().textPrimary,
                            style = AppTheme.typography().h3
                        )
                        Text(
                            text = state.phone.toCharSequence(context),
                            modifier = Modifier.padding(top = 4.dp),
                            color = AppTheme.colors().textSecondary,
                            style = AppTheme.typography().body2
                        )
                    }
                    // The call button is drawn only when callButton is non-null; otherwise the
                    // text column fills the rest of the row.
                    state.callButton?.let {
                        SmallCallButton(it)
                    }
                }
            },
            ctaButtonsState = state.buttons,
            paddingValues = state.paddingValues
        ),
        visibleState = hideBottomSheetMutableState
    )
}

@Preview
@Composable
fun PreviewCompanySelectorDialog() {
    // Four companies, with only "Options 3" selected and no-op onSelect callbacks, so selected and
    // unselected rows appear together.
    val list = mutableListOf<CompanySelectorItemData>()
    list.add(
        CompanySelectorItemData(
            company = Company().apply { name = "Options 1" },
            isSelected = false,
            onSelect = { })
    )
    list.add(
        CompanySelectorItemData(
            company = Company().apply { name = "Options 2" },
            isSelected = false,
            onSelect = { })
    )
    list.add(
        CompanySelectorItemData(
            company = Company().apply { name = "Options 3" },
            isSelected = true,
            onSelect = { })
    )
    list.add(
        CompanySelectorItemData(
            company = Company().apply { name = "Options 4" },
            isSelected = false,
            onSelect = { })
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = AppTheme.colors().surface)
            .padding(2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CompanySelectorDialog(
            CompanyList(
                title = "Account".toNativeText(),
                companies = list
            ),
            hideBottomSheetMutableState = null
        )
    }
}

/**
 * The preview builds its state with mutableStateOf outside remember, which that lint check flags.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun PreviewContactDetailsDialog() {
    // Fills every ContactDetailsDialog input, including a call button and avatar initials, so the
    // full contact row is drawn.
    val state = PopUpDialogState(
        title = "Contact for pickup".toNativeText(),
        name = "John Doe".toNativeText(),
        phone = "0521234567".toNativeText(),
        buttons = DialogCtaButtonsState(
            negativeButton = "Close".toNativeText(),
        ),
        callButton = CtaButtonState(
            type = mutableStateOf(CtaButtonType.SecondaryOutline),
            imageRes = mutableStateOf(
                ImageParams(com.veldevia.gettdesign.R.drawable.ic_object_telephone)
            )
        ),
        contactImage = ContactImageBoxState(
            nameInitials = mutableStateOf("JD"),
            initialsTextStyle = mutableStateOf(ContactImageBoxInitialsTextStyleState.SubtitlePrimary)
        )
    )
    GettThemePreview {
        ContactDetailsDialog(
            state,
            hideBottomSheetMutableState = null
        )
    }
}

/**
 * The null negativeButton leaves only the positive "Ok" button in the CTA area.
 */
@Preview
@Composable
fun PreviewInfoDialog() {
    GettThemePreview {
        InfoDialog(
            InfoDialogParams(
                imageRes = com.veldevia.gettdesign.R.drawable.ic_object_photo,
                title = "Why do we need your CVV number?".toNativeText(),
                subTitle = "We only require the CVV to identify your mobile transaction. The number is not used to charge your credit.".toNativeText(),
                buttons = DialogCtaButtonsState(
                    positiveButton = "Ok".toNativeText(),
                    negativeButton = null,
                ),
            ),
            hideBottomSheetMutableState = null
        )
    }
}

/**
 * Shows an 80dp centred image header over a title and subtitle. The text alignment comes from
 * state.textAlign and the buttons from state.buttons.
 */
@Composable
fun InfoDialog(
    state: InfoDialogParams,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    BasicDialog(
        state = BasicDialogState(
            customHeader = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // An imageRes that is null or 0 falls back to cvv_popup_image. For example,
                    // imageRes = 0 shows the CVV illustration instead of asking painterResource
                    // for resource id 0.
                    Image(
                        painter = painterResource(
                            state.imageRes?.takeIf { it != 0 } ?: R.drawable.cvv_popup_image
                        ),
                        contentDescription = null,
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .size(80.dp)
                    )
                    // 12dp gap between the header image and the title below.
                    Spacer(modifier = Modifier.height(12.dp))
                }

            },
            customContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .semantics(mergeDescendants = true) {},
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The enclosing column merges its descendants' semantics, so accessibility
                    // services read the title and subtitle as one node.
                    DialogTitle(
                        title = state.title,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        align = state.textAlign
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    DialogSubTitle(
                        subTitle = state.subTitle,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        align = state.textAlign
                    )
                    // 24dp gap between the text and the CTA buttons.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            },
            ctaButtonsState = state.buttons
        ),
        visibleState = hideBottomSheetMutableState
    )
}


/**
 * Welcome dialog for ordering for someone else. It shows an image or placeholder header, a centred
 * title and subtitle, and a terms line in which only the annotated span responds to taps.
 */
@Composable
fun OrderForSomeoneElseWelcomeDialog(
    state: OrderForSomeoneElseDialogParams,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    // Built on each composition from state.terms; its text carries the annotation tag that the
    // click handler below looks up.
    val termsParams = state.terms.getTermsAnnotatedClickableParams()
    BasicDialog(
        state = BasicDialogState(
            customHeader = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val resId = state.imageRes?.takeIf { it != 0 } ?: R.drawable.empty
                    // The real image is drawn only for a non-null, non-zero imageRes, at 165 by
                    // 130 dp. Otherwise a 130dp bordered circle with a primary-tinted photo icon
                    // stands in, the same placeholder MarketingDialog uses.
                    if (state.imageRes != null && state.imageRes != 0) {
                        Image(
                            painter = painterResource(resId),
                            contentDescription = null,
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .width(165.dp)
                                .height(130.dp)
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    } else {
                        Box(
                            modifier = Modifier
                                .size(130.dp)
                                .align(Alignment.CenterHorizontally)
                                .border(
                                    BorderStroke(1.dp, AppTheme.colors().border),
                                    CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_object_photo),
                                contentDescription = "optin image",
                                modifier = Modifier.size(36.dp),
                                colorFilter = ColorFilter.tint(AppTheme.colors().primary)
                            )
                        }
                    }
                }
            },
            customContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .semantics(mergeDescendants = true) {},
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Title and subtitle are always centred here, unlike InfoDialog, which takes
                    // its alignment from its state.
                    DialogTitle(
                        title = state.title,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        align = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    DialogSubTitle(
                        subTitle = state.subTitle,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        align = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // ClickableText passes the character offset of each tap to onClick, and the
                    // handler maps it back to the annotations on termsParams.text.
                    ClickableText(
                        text = termsParams.text,
                        style = TextStyle(
                            fontSize = AppTheme.typography().caption.fontSize,
                            fontFamily = AppTheme.typography().caption.fontFamily,
                            color = AppTheme.colors().textSecondary,
                            textAlign = TextAlign.Center
                        ),
                        onClick = { offset ->
                            // only clicks on the annotated link trigger its action
                            if (termsParams.text
                                    .getStringAnnotations(termsParams.clickableTextParams.tag, offset, offset)
                                    .firstOrNull() != null
                            ) {
                                // getStringAnnotations(tag, offset, offset) returns the
                                // annotations with that tag whose range covers the tapped
                                // character. A tap inside the tagged span finds one and runs
                                // click(); a tap on the plain wording returns an empty list.
                                termsParams.clickableTextParams.click()
                            }
                        }
                    )
                    // Bottom gap between the terms line and the CTA buttons.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            },
            ctaButtonsState = state.buttons
        ),
        visibleState = hideBottomSheetMutableState
    )
}

/**
 * Body for DialogState.Empty: a full-width column 1dp high with no children, so the sheet still
 * has a layout to measure.
 */
@Composable
fun EmptyDialog() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
    }
}

/**
 * Reads state.value, so assigning a new DialogState recomposes this function with the matching
 * dialog. Every branch gets the same hideBottomSheet state under whatever parameter name the
 * target uses. activity may be null and is forwarded only to the favourites menu and the rating
 * reasons dialog.
 */
@Composable
fun DialogContentByState(
    activity: BaseActivity<*>?,
    state: MutableState<DialogState>,
    hideBottomSheet: MutableState<Boolean>
) {
    // DialogState.Dialog carries a DialogType whose own state feeds one dialog.
    // DialogType.BasicDialog and DialogState.BasicDialog both go straight to BasicDialog.
    when (val dialogState = state.value) {
        is DialogState.Dialog -> when (val dialogType = dialogState.type) {
            is DialogType.MediaChooserDialog -> MediaChooserDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet
            )

            is DialogType.CompanySelectorDialog -> CompanySelectorDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet
            )

            is DialogType.InfoDialog -> InfoDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet
            )

            is DialogType.OrderForSomeoneElseWelcomeDialog -> OrderForSomeoneElseWelcomeDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet
            )

            is DialogType.ActionChooserDialog -> ActionChooserDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet
            )

            is DialogType.MockAutofillCCDialog -> MockAutoFillCCDialog(
                state = dialogType.state,
                dialogVisible = hideBottomSheet
            )

            is DialogType.FavouritesMenuDialog -> FavouritesMenuDialogViewModel(
                activity = activity,
                geocode = dialogType.favGeocode,
                hideBottomSheet = hideBottomSheet
            )

            is DialogType.ContactDetailsDialog -> ContactDetailsDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet
            )

            is DialogType.BasicDialog -> BasicDialog(
                state = dialogType.state,
                visibleState = hideBottomSheet,
            )

            is DialogType.MarketingPromotionDialog -> MarketingDialog(
                state = dialogType.state,
                hideBottomSheetMutableState = hideBottomSheet,
            )

            is DialogType.MoreInfoDialog -> MoreInfoDialogContent(
                entity = dialogType.entity,
                showMoreInfoDialogState = hideBottomSheet,
                onConfirm = dialogType.onConfirm,
            )

            is DialogType.RatingReasonsDialog -> RatingReasonsDialog(
                activity = activity,
                params = dialogType.params,
                resultState = hideBottomSheet,
            )

            is DialogType.HistoryFilterDialog -> HistoryFilterBottomSheetContent(
                historyFilterState = dialogType.state,
                state = hideBottomSheet,
            )
        }

        is DialogState.BasicDialog -> BasicDialog(
            state = dialogState.state,
            visibleState = hideBottomSheet,
        )

        // A DialogState2 kind is drawn by the dialog of its DialogType twin.
        is DialogState2 -> DialogContentByState(
            activity = activity,
            state = remember(dialogState) {
                // remember keyed on dialogState keeps one wrapper MutableState while the same
                // DialogState2 value is shown, and builds a new one when the value changes. The
                // recursive call then takes the DialogState.Dialog branch.
                mutableStateOf<DialogState>(DialogState.Dialog(dialogState.toDialogType()))
            },
            hideBottomSheet = hideBottomSheet
        )

        is DialogState.Empty -> {
            // The empty state draws the 1dp placeholder, not nothing.
            EmptyDialog()
        }
    }
}


@Preview
@Composable
fun PreviewMarketingDialog() {
    GettThemePreview {
    }
}


/**
 * Opt-in style dialog with the title and note from state, a header that switches between a loading
 * animation, a remote image and a placeholder, and the state's buttons; it sets no custom content.
 */
@Composable
fun MarketingDialog(
    state: MarketingDialogData,
    hideBottomSheetMutableState: MutableState<Boolean>?
) {
    BasicDialog(
        state = BasicDialogState(
            title = state.title,
            subTitle = state.note,
            customHeader = {
                if (state.isLoading) {
                    // While isLoading is true, the animation replaces the whole header at a fixed
                    // 343 by 174 dp, and neither the image nor the placeholder is shown.
                    LottieAnimationBox(
                        modifier = Modifier
                            .width(343.dp)
                            .height(174.dp),
                        rawRes = R.raw.opt_in_animation // opt in dialog loading animation
                    )
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Coil's AsyncImage loads imageUrl at 165 by 130 dp. A null or empty URL
                        // skips loading and shows the bordered placeholder circle instead.
                        if (!state.imageUrl.isNullOrEmpty()) {  // opt in dialog image
                            AsyncImage(
                                model = state.imageUrl,
                                contentDescription = "optin image",
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .width(165.dp)
                                    .height(130.dp)
                            )
                        } else {
                            Box(
                                modifier = Modifier
                                    .size(130.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .border(
                                        BorderStroke(1.dp, AppTheme.colors().border),
                                        CircleShape
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_object_photo),
                                    contentDescription = "optin image",
                                    modifier = Modifier.size(36.dp),
                                    colorFilter = ColorFilter.tint(AppTheme.colors().primary)
                                )
                            }
                        }
                        // 16dp gap below either the loaded image or the placeholder, before the
                        // title.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            },
            ctaButtonsState = state.buttons
        ),
        visibleState = hideBottomSheetMutableState
    )
}

/**
 * Only the title, subtitle and a positive "Got it" button are set; every other
 * OrderForSomeoneElseDialogParams field keeps its constructor default.
 */
@Preview
@Composable
fun PreviewOFSEWelcomeDialog() {
    GettThemePreview {
        OrderForSomeoneElseWelcomeDialog(
            OrderForSomeoneElseDialogParams(
                title = "Order for someone else".toNativeText(),
                subTitle = "Book a ride for a friend or family member".toNativeText(),
                buttons = DialogCtaButtonsState(
                    positiveButton = "Got it".toNativeText()
                )
            ),
            hideBottomSheetMutableState = null
        )
    }
}

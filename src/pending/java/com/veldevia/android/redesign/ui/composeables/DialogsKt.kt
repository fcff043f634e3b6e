/*
 * Builds Compose dialog bodies: each specific dialog turns its own state into a BasicDialogState,
 * directly or through ChooserDialog, and every path ends in BasicDialog. BasicDialog stacks,
 * inside dialogBase, an image slot, an optional title and description, a free text slot, an
 * optional banner and link, and finally the CTA buttons. The nullable modalState and
 * dialogShowState are never read here; they are handed unchanged down to ctaButtons and
 * chooserItem.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.ui.choosecontact.buildNoteTextState

import unnamed.ActionChooserState
import unnamed.AppTheme
import unnamed.ChooserItem
import unnamed.ChooserState
import unnamed.LinkTextState
import unnamed.MarketingState
import unnamed.MediaChooserState
import unnamed.OrderForSomeoneElseState

@Composable
fun ActionChooserDialog(
    state: ActionChooserState,
    modalState: ModalBottomSheetState? = null,
    dialogShowState: MutableState<Boolean>? = null
) {
    // Only the cancel text is set on the buttons. The button callback's Boolean decides whether
    // onCancel runs: it runs only for false, and a true value does nothing here.
    val chooseState = ChooserState(
        items = state.items,
        buttons = DialogsCtaButtonsState(
            regularText = state.cancelText,
            onButtonClick = {
                if (!it) {
                    state.onCancel.invoke()
                }
            }
        )
    )

    // Delegates to ChooserDialog, so the items render above the cancel button in the order the
    // caller supplied them.
    ChooserDialog(
        chooseState,
        modalState,
        dialogShowState
    )
}

@Composable
fun MediaChooserDialog(
    state: MediaChooserState,
    modalState: ModalBottomSheetState? = null,
    dialogShowState: MutableState<Boolean>? = null
) {
    // The order is fixed: camera first, then gallery. ChooserDialog renders the list in this
    // order.
    val chooserItems = ArrayList<ChooserItem>()
    chooserItems.add(
        ChooserItem(
            leftIcon = R.drawable.ic_camera_chooser,
            title = state.cameraTitle,
            onClick = state.onCameraClick
        )
    )
    chooserItems.add(
        ChooserItem(
            leftIcon = R.drawable.ic_gallery_chooser,
            title = state.galleryTitle,
            onClick = state.onGalleryClick
        )
    )

    // Cancel is wired the same way as in ActionChooserDialog: onCancel runs only when the button
    // callback passes false.
    val chooseState = ChooserState(
        items = chooserItems,
        buttons = DialogsCtaButtonsState(
            regularText = state.cancelText,
            onButtonClick = {
                if (!it) {
                    state.onCancel.invoke()
                }
            }
        )
    )

    ChooserDialog(
        chooseState,
        modalState,
        dialogShowState
    )
}

@Composable
fun MarketingDialog(
    state: MarketingState,
    modalState: ModalBottomSheetState? = null,
    dialogShowState: MutableState<Boolean>? = null
) {
    // Title and description go through the BasicDialogState fields, so BasicDialog drops either
    // one when its resolved text is empty. The buttons are passed through unchanged.
    BasicDialog(
        BasicDialogState(
            title = state.title,
            description = state.description,
            imageContent = {
                if (state.showAnimation) {
                    // When showAnimation is true it takes precedence and imageUrl is ignored. The
                    // animation gets a fixed 343 by 174 dp box.
                    GifImage(
                        modifier = Modifier
                            .width(343.dp)
                            .height(174.dp),
                        gifRawRes = R.raw.opt_in_animation
                    )
                } else {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A null or empty URL falls back to the bundled placeholder; otherwise
                        // Coil's AsyncImage loads the URL. Both branches use the same 165 by 130
                        // dp size, so the layout below keeps its position either way.
                        if (state.imageUrl.isNullOrEmpty()) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_img_placeholder),
                                contentDescription = "optin image",
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .width(165.dp)
                                    .height(130.dp)
                            )
                        } else {
                            AsyncImage(
                                model = state.imageUrl,
                                contentDescription = "optin image",
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .width(165.dp)
                                    .height(130.dp)
                            )
                        }

                        // This gap is added only in the static-image branch, not after the
                        // animation.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            },
            buttons = state.buttons
        ),
        modalState,
        dialogShowState
    )
}

@Composable
fun BasicDialog(
    state: BasicDialogState,
    modalState: ModalBottomSheetState? = null,
    dialogShowState: MutableState<Boolean>? = null
) {
    // The order of sections in this column is the visual order of the dialog. Each slot lambda
    // runs at its position, so the image slot always sits above the title and the text slot sits
    // between the description and the banner.
    dialogBase {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            state.imageContent.invoke()

            // Each text section is resolved with getString against the current context and skipped
            // when the result is empty. The spacer sits inside the same condition, so an omitted
            // section leaves no gap behind.
            if (state.title.getString(LocalContext.current).isNotEmpty()) {
                title(
                    text = state.title
                )
                Spacer(modifier = Modifier.height(12.dp))
            }

            if (state.description.getString(LocalContext.current).isNotEmpty()) {
                description(text = state.description)
                Spacer(modifier = Modifier.height(16.dp))
            }

            state.textContent.invoke()

            if (state.bannerText.getString(LocalContext.current).isNotEmpty()) {
                // The banner gets the already resolved String rather than the state value, so
                // getString runs twice for it: once for the check and once here.
                banner(state.bannerText.getString(LocalContext.current))
                Spacer(modifier = Modifier.height(16.dp))
            }

            if (state.linkText.getString(LocalContext.current).isNotEmpty()) {
                // The link text and its click callback are bundled into a LinkTextState. Unlike
                // the other sections, clicks are handled by underLinedText, not by the dialog.
                underLinedText(
                    state = LinkTextState(state.linkText, state.onLinkClick)
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            // The buttons are always rendered last, whatever the optional sections above them
            // contain.
            ctaButtons(
                state = state.buttons,
                modalState = modalState,
                dialogShowState = dialogShowState
            )
        }
    }
}

@Composable
fun ChooserDialog(
    state: ChooserState,
    modalState: ModalBottomSheetState? = null,
    dialogShowState: MutableState<Boolean>? = null
) {

    // Only imageContent and buttons are supplied, and the item list is placed in the image slot.
    // Any title, description, banner or link therefore come from BasicDialogState's defaults and
    // appear below the items.
    BasicDialog(
        BasicDialogState(
            imageContent = {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Every row receives the same modalState and dialogShowState. An empty items
                    // list leaves only the 16 dp spacer above the buttons.
                    state.items.forEach { item ->
                        chooserItem(
                            item = item,
                            modalState = modalState,
                            dialogShowState = dialogShowState
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            },
            buttons = state.buttons
        ),
        modalState,
        dialogShowState
    )
}

@Composable
fun OrderForSomeoneElseWelcomeDialog(
    state: OrderForSomeoneElseState,
    modalState: ModalBottomSheetState? = null,
    dialogShowState: MutableState<Boolean>? = null
) {
    // Built on every recomposition from state.note. It supplies the annotated note text plus the
    // link tag and callback that the click handler below uses.
    val noteTextState = buildNoteTextState(state.note)

    BasicDialog(
        BasicDialogState(
            imageContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    var imageRes = state.imageRes
                    // Both null and 0 mean no image, since 0 is never a valid Android resource id.
                    // Either case shows the placeholder instead.
                    if (imageRes == null || imageRes == 0) {
                        imageRes = R.drawable.ic_img_placeholder
                    }
                    // A null content description marks the image as decorative, so accessibility
                    // services skip it.
                    Image(
                        painter = painterResource(id = imageRes),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .width(165.dp)
                            .height(130.dp))

                    Spacer(modifier = Modifier.height(12.dp))
                }
            },
            textContent = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .semantics(mergeDescendants = true) {},
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title and description are drawn in textContent rather than through the
                    // BasicDialogState fields so that they are centred. Their parent column merges
                    // descendant semantics, so title, description and note are announced as one
                    // accessibility node.
                    title(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        text = state.title,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    description(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        text = state.description,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(24.dp))
                    // The note is drawn in link colour with the body font size and family,
                    // centred.
                    ClickableText(
                        text = noteTextState.annotatedString,
                        style = TextStyle(
                            color = AppTheme.colors.linkText,
                            fontSize = AppTheme.typography.body.fontSize,
                            fontFamily = AppTheme.typography.body.fontFamily,
                            textAlign = TextAlign.Center
                        ),
                        onClick = { offset ->
                            val clickableAnnotation = noteTextState.annotatedString
                                .getStringAnnotations(noteTextState.link.tag, offset, offset)
                                .firstOrNull()

                            clickableAnnotation?.let {
                                // The annotation's payload string is not used; its presence alone
                                // triggers the link callback, which takes no arguments.
                                noteTextState.link.onClick.invoke()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                }
            },
            buttons = state.buttons
        ),
        modalState,
        dialogShowState
    )
}

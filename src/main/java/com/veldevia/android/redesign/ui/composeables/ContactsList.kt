/*
 * Draws the rows of a contact list and the header above a group of them. ContactListItem builds a
 * ContactImageBoxState from a ContactItemData and passes it to ContactImageBox, which picks one
 * circular avatar: the add icon, a loaded photo, the initials, or a generic person icon. Next to
 * the avatar it shows the name and subtitle, with every range matching coloredText tinted in the
 * highlight color. ContactsHeader reads a LazyListState and shows a shadow only once the list has
 * scrolled past the start of the item with the given key.
 */
package com.veldevia.android.redesign.ui.composeables

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.veldevia.android.redesign.extentions.substringsRangeIndexes
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.ContactItemData

/**
 * The when branches are checked in order, so order sets priority. The special id wins over a
 * photo, a photo wins over initials, and initials win over the generic icon. Initials made only of
 * digits, such as "42", fall through to the generic icon. Empty initials do too, because the
 * isNotEmpty check runs before isDigitsOnly.
 */
@Composable
fun ContactImageBox(
    modifier: Modifier,
    state: ContactImageBoxState,
) {
    // Contact id 4831 marks the "add contact" entry, shown with its own background and icon
    val bgColor = when {
        // The error flag is checked before the special id, so an errored 4831 entry gets the error
        // background but still shows the add icon below.
        state.showError.value -> AppTheme.colors.avatarErrorBackground
        state.contactId.value == 4831L -> AppTheme.colors.avatarSpecialBackground
        else -> AppTheme.colors.avatarBackground
    }

    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(bgColor),
        contentAlignment = Alignment.Center
    ) {
        when {
            state.contactId.value == 4831L -> {
                Image(
                    painter = painterResource(id = R.drawable.ic_human_person_add),
                    contentDescription = "",
                    modifier = Modifier.padding(6.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.onAvatar)
                )
            }
            state.photoUrl.value.isNotEmpty() -> {
                // The painter is remembered with the URL as its model and loads the image
                // asynchronously. The image is clipped to a circle again and fixed at 48dp, the
                // same size ContactListItem gives the box.
                val imgLoader = rememberAsyncImagePainter(model = state.photoUrl.value)
                Image(
                    painter = imgLoader,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(48.dp),
                    contentScale = ContentScale.Crop
                )
            }
            state.nameInitials.value.isNotEmpty() &&
                    !TextUtils.isDigitsOnly(state.nameInitials.value) -> {
                Text(
                    text = state.nameInitials.value,
                    color = AppTheme.colors.onAvatar,
                    style = when(state.initialsTextStyle.value) {
                        ContactImageBoxInitialsTextStyleState.TitleSecondary -> AppTheme.typography.titleSecondary
                        ContactImageBoxInitialsTextStyleState.CaptionPrimary -> AppTheme.typography.captionPrimary
                        ContactImageBoxInitialsTextStyleState.SubtitlePrimary -> AppTheme.typography.subtitlePrimary
                    }
                )
            }
            else -> {
                Image(
                    painter = painterResource(id = R.drawable.ic_human_person),
                    contentDescription = "",
                    modifier = Modifier.padding(6.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.onAvatar)
                )
            }
        }
    }
}

@Composable
fun ContactListItem(
    contact: ContactItemData,
    coloredText: String,
    modifier: Modifier = Modifier
) {
    // With no onClick the clickable modifier is disabled, so the row neither reacts to taps nor
    // shows a press indication.
    val isClickable = contact.onClick != null
    // The lambda is remembered with contact as its key, so recompositions reuse the same instance
    // until a different contact is passed.
    val onClick = remember<() -> Unit>(contact) {
        { contact.onClick?.invoke(contact) }
    }
    val clickableModifier = modifier.clickable(
        enabled = isClickable,
        onClick = onClick
    ).fillMaxWidth()
    Row(
        modifier = clickableModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The state is created again on every composition from the current contact fields rather
        // than remembered.
        val imgState = ContactImageBoxState.create(
            photoUrl = contact.photoUrl,
            nameInitials = contact.nameInitials,
            contactId = contact.contactId,
            initialsTextStyle = ContactImageBoxInitialsTextStyleState.SubtitlePrimary
        )
        ContactImageBox(
            modifier = Modifier
                .size(48.dp)
                .align(Alignment.CenterVertically),
            state = imgState
        )

        val name = contact.name
        // Each range is inclusive, which is why the end passed to addStyle below is last + 1.
        val nameSubstrings = name.substringsRangeIndexes(coloredText)

        Column(
            modifier = Modifier.padding(start = 16.dp).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val nameLabel = buildAnnotatedString {
                // The whole name gets textPrimary first, then addStyle lays highlight spans over
                // the matched ranges, and those spans override the color there. For example, a
                // range of 5..7 in "Anna Lee" becomes start 5, end 8 and tints "Lee".
                withStyle(style = SpanStyle(color = AppTheme.colors.textPrimary)) {
                    append(name)
                }

                for (r in nameSubstrings) {
                    addStyle(
                        style = SpanStyle(color = AppTheme.colors.highlight),
                        start = r.first,
                        end = r.last + 1
                    )
                }
            }

            Text(
                text = nameLabel,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body
            )

            val subtitle = contact.subtitle
            val subtitleSubstrings = subtitle.substringsRangeIndexes(coloredText)

            val subtitleLabel = buildAnnotatedString {
                // The paragraph is forced to left-to-right, so the subtitle keeps that direction
                // even in a right-to-left locale. It has no span color of its own, so the Text
                // color textSecondary applies outside the highlighted ranges.
                withStyle(style = ParagraphStyle(textDirection = TextDirection.Ltr)) {
                    append(subtitle)
                }

                for (r in subtitleSubstrings) {
                    addStyle(
                        style = SpanStyle(color = AppTheme.colors.highlight),
                        start = r.first,
                        end = r.last + 1
                    )
                }
            }

            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = subtitleLabel,
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.subtitle
            )
        }
    }
}

@Composable
fun ContactsHeader(title: String, scrollState: LazyListState, itemKey: Int) {
    // derivedStateOf runs again whenever the scroll values it reads change. It only triggers
    // recomposition when its result switches between 0dp and 12dp.
    val elevation by remember {
        derivedStateOf {
            // The shadow appears only when the first visible item is the one keyed itemKey and it
            // is partly scrolled off the top. With an offset of 0 the result is 0dp; with an
            // offset of 30 and a matching key it is 12dp. The key match uses equality, so the list
            // item's key must be an Int with the same value.
            if (scrollState.firstVisibleItemScrollOffset > 0 &&
                scrollState.layoutInfo.visibleItemsInfo.isNotEmpty() &&
                scrollState.layoutInfo.visibleItemsInfo.first().key == itemKey
            ) 12.dp else 0.dp
        }
    }

    Surface(
        color = AppTheme.colors.surface,
        shadowElevation = elevation
    ) {
        // The text background uses the same surface color as the Surface, so the padded header
        // stays opaque over rows scrolling beneath it.
        Text(
            modifier =
            Modifier
                .padding(start = 24.dp, top = 16.dp, end = 28.dp, bottom = 12.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
            ,
            text = title,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.subtitle
        )
    }
}

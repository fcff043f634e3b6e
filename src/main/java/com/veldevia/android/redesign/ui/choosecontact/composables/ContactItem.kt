package com.veldevia.android.redesign.ui.choosecontact.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.ContactListItem as ContactRow
import unnamed.AppTheme
import unnamed.ContactCardData
import unnamed.ContactItemData

/**
 * A contact row of the choose-contact list: avatar (initials), name and first phone number, with
 * the parts matching [searchText] highlighted, and a check mark when the contact is the chosen one.
 * A tap hands the card to its onClick.
 */
@Composable
fun ContactItem(
    data: ContactCardData,
    searchText: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(start = 24.dp, top = 10.dp, end = 27.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ContactRow(
            contact = ContactItemData(
                contactId = data.id,
                name = data.name,
                nameInitials = data.initials,
                subtitle = data.phoneNumber,
                onClick = { data.onClick(data) },
            ),
            coloredText = searchText,
            modifier = Modifier.weight(1f),
        )
        if (data.isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                tint = AppTheme.colors.textPrimary,
            )
        }
    }
}

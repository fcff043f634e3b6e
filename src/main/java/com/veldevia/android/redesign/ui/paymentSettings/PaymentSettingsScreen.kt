/*
 * Renders a payment settings screen from a PaymentSettingsScreenState, choosing between a blank
 * initial view, a loading placeholder and a scrolling list of items. PaymentSettingsScreen checks
 * the state's flags in a fixed order. When data is ready, it hands the item list and the caller's
 * LazyListState to DataState, which maps each PaymentSettingsItem subtype to its own composable.
 * The same list state drives the app bar: an elevation derived from the first visible index is
 * written into appBarState on each recomposition. A preview builds a sample state with headers,
 * several card rows, an add-payment entry and a tip box.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.R
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.model.HeaderItemLocation
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.ui.composeables.BusinessPromoBanner
import com.veldevia.android.redesign.ui.composeables.BusinessPromoListItem
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.AddPaymentMethod
import com.veldevia.android.redesign.ui.composeables.GooglePayPaymentMethodItem
import com.veldevia.android.redesign.ui.composeables.PaymentMethodListItem
import com.veldevia.android.redesign.ui.composeables.ProgressLoadingDialog
import com.veldevia.android.redesign.ui.composeables.SettingHeader
import com.veldevia.android.redesign.ui.composeables.TipBox
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.BusinessPromoData
import unnamed.PaymentSettingsScreenState
import unnamed.ScreenItem

/**
 * Adds one lazy entry per element, in list order, so only rows on screen are composed. No keys are
 * given, so each entry's identity follows its position in the list. The bottom content padding
 * leaves 50dp of empty space after the last row.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
private fun DataState(list: List<PaymentSettingsItem>, state: LazyListState) {
    LazyColumn(modifier = Modifier.fillMaxSize(), state = state, contentPadding = PaddingValues(bottom = 50.dp)) {
        list.forEach {
            when (it) {
                is PaymentSettingsItem.HeaderItem -> item {
                    SettingHeader(
                        ScreenItem.HeaderItem(
                            titleRes = it.titleRes,
                        ),
                    )
                }

                is PaymentSettingsItem.AddPaymentMethodItem -> {
                    // The 12dp top padding puts a gap between this entry and whatever row comes
                    // before it in the list.
                    item {
                        AddPaymentMethod(
                            item = it,
                            modifier = Modifier
                                .padding(top = 12.dp),
                        )
                    }
                }

                is CardListItem -> item { PaymentMethodListItem(item = it) }

                is GooglePayListItem -> item {
                    GooglePayPaymentMethodItem(it)
                }

                is TipBoxUi -> item {
                    // The tip box gets 24dp of top padding, a larger gap than the add-payment
                    // entry's 12dp.
                    TipBox(modifier = Modifier.padding(top = 24.dp), tipBoxUi = it)
                }

                is BusinessPromo -> item {
                    // The flag picks the layout. When true, a full-width banner with 16dp padding
                    // is built from a BusinessPromoData, where the item's subtitle becomes the
                    // description. When false, a compact list row gets the same title, subtitle
                    // and click handler directly.
                    if (it.showNewBusinessPromoBanner) {
                        BusinessPromoBanner(
                            state = BusinessPromoData(
                                title = it.title,
                                description = it.subtitle,
                                onClick = it.onClick,
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                        )
                    } else {
                        BusinessPromoListItem(
                            title = it.title,
                            subtitle = it.subtitle,
                            onClick = it.onClick,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws nothing, so while isLoading is true the Box shows only the theme background.
 */
@Composable
private fun LoadingState() {
}

@Composable
fun PaymentSettingsScreen(state: PaymentSettingsScreenState, listState: LazyListState) {

    // The result is 10dp once the first item has scrolled past the top (firstVisibleItemIndex of 1
    // or more) and 0dp at index 0, even when item 0 is partly scrolled off. derivedStateOf only
    // notifies readers when the result flips between these two values, not on every pixel of
    // scroll.
    val elevation = remember {
        derivedStateOf {
            if (listState.firstVisibleItemIndex > 0) {
                10.dp
            } else {
                0.dp
            }
        }
    }
    // Reading elevation.value here subscribes this composable to the derived value, so it
    // recomposes when the threshold is crossed. It then copies the value into the app bar's own
    // mutable state during composition.
    state.appBarState.value.elevation.value = elevation.value

    // The whole screen state goes to ComposeActivity, and the three parameters of its content
    // lambda are ignored here.
    ComposeActivity(state) { _, _, _ ->
        Box(modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background), contentAlignment = Alignment.TopStart) {
            // The order of the checks sets priority: isInitial beats isLoading, which beats data.
            // For example, with isInitial false and isLoading true, LoadingState is shown even if
            // data already holds items.
            when {
                // Nothing is drawn in this state, not even the loading placeholder.
                state.isInitial.value -> {
                }

                state.isLoading.value -> {
                    LoadingState()
                }

                else -> {
                    // The same LazyListState passed in by the caller is used for the list, so the
                    // elevation calculation above tracks this list's scroll.
                    DataState(list = state.data.value, listState)
                    // The dialog is placed in the same Box after the list, so it draws on top
                    // while the current items stay composed underneath.
                    if (state.isProgressLoading.value) {
                        ProgressLoadingDialog()
                    }
                }
            }
        }
    }
}

/**
 * The lint suppression covers the mutableStateOf calls made without remember. Because of this, the
 * sample state is rebuilt whenever the preview recomposes.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PaymentSettingsUiDataPreview() {
    // Only isLoading and data are passed, so every other field takes the constructor's default.
    // The cards use FIRST, MIDDLE and LAST locations to show how grouped rows look. The list
    // covers multi-line, outstanding-balance, single-line, expired and about-to-expire card
    // variants.
    val screenState = PaymentSettingsScreenState(
        isLoading = mutableStateOf(false),
        data = mutableStateOf(
            value = listOf(
                PaymentSettingsItem.HeaderItem(
                    title = "Business Cards",
                    headerLocation = HeaderItemLocation.TOP,
                ),

                CardListItem.MultiLineItem(
                    _iconRes = R.drawable.ic_cc_visa,
                    businessTitle = "Northwind Labs!",
                    cardTitle = "4343",
                    _isSelected = mutableStateOf(false),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.FIRST,
                    _creditCard = CreditCard()
                ),

                CardListItem.ObItem(
                    _iconRes = R.drawable.ic_cc_mastercard,
                    title = "2323",
                    obTitle = "Outstanding balance",
                    numberOfObForCard = 7,
                    _isSelected = mutableStateOf(true),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.MIDDLE,
                    _creditCard = CreditCard()
                ),

                CardListItem.MultiLineItem(
                    _iconRes = com.veldevia.gettdesign.R.drawable.ic_payment_amex,
                    businessTitle = "Global Global",
                    cardTitle = "8381",
                    _isSelected =  mutableStateOf(false),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.LAST,
                    _creditCard = CreditCard()
                ),

                PaymentSettingsItem.AddPaymentMethodItem(
                    titleRes = R.string.settings_title,
                    onItemClick = {},
                    isEnabled = true,
                ),

                PaymentSettingsItem.HeaderItem(
                    title = "Private Cards",
                    headerLocation = HeaderItemLocation.TOP,
                ),

                CardListItem.SingleLineItem(
                    _iconRes = R.drawable.ic_cc_visa,
                    title = "4343",
                    _isSelected = mutableStateOf(false),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.FIRST,
                    _creditCard = CreditCard()
                ),

                CardListItem.SingleLineItem(
                    _iconRes = R.drawable.ic_cc_mastercard,
                    title = "2233",
                    _isSelected = mutableStateOf(true),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.MIDDLE,
                    _creditCard = CreditCard()
                ),

                CardListItem.ExpiredItem(
                    _iconRes = R.drawable.ic_cc_mastercard_disable,
                    title = "2233",
                    expiredTitle = "Card expired",
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _isSelected = mutableStateOf(true),
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.MIDDLE,
                    _creditCard = CreditCard()
                ),

                CardListItem.AboutToExpireItem(
                    _iconRes = R.drawable.ic_cc_mastercard,
                    title = "2233",
                    expiredTitle = "is about to expire",
                    _isSelected = mutableStateOf(true),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.MIDDLE,
                    _creditCard = CreditCard()
                ),

                CardListItem.SingleLineItem(
                    _iconRes = com.veldevia.gettdesign.R.drawable.ic_payment_amex,
                    title = "8381",
                    _isSelected = mutableStateOf(false),
                    _isDeleteVisible = true,
                    _onItemClick = {},
                    _onDeleteItemClick = {},
                    _itemLocation = ListItemLocation.LAST,
                    _creditCard = CreditCard()
                ),

                TipBoxUi(),
                ),
        ),
    )

    // A new LazyListState starts at index 0, so the preview renders with 0dp app bar elevation.
    GettThemePreview {
        PaymentSettingsScreen(screenState, LazyListState())
    }
}

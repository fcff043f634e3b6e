/*
 * Shows one account option in a top-aligned column and hands it a click handler that also resets
 * the surrounding switcher layout. A click runs the caller's callback first. It then hides the
 * title, turns off the gradient and shadow, and sets the content paddings to 20 dp bottom, 62 dp
 * top and 8 dp end. These states are shared with the caller, so the change shows wherever they are
 * read.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.Quadruple
import kotlinx.coroutines.CoroutineScope
import unnamed.AccountOption as AccountOptionState
import unnamed.AccountSwitcherState

@Composable
fun AccountSwitcherOptionItem(
    switcherState: AccountSwitcherState,
    item: AccountOptionState,
    initialRoundedCornerShape: Quadruple<Dp, Dp, Dp, Dp>,
    index: Int,
    optionsState: List<AccountOptionState>,
    scope: CoroutineScope,
    onOptionClicked: (
    ) -> Unit,
    isTitleVisible: MutableState<Boolean>,
    shouldShowGradientAndShadow: MutableState<Boolean>,
    contentPaddingBottom: MutableState<Dp>,
    contentPaddingTop: MutableState<Dp>,
    contentPaddingEnd: MutableState<Dp>
) {
    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This is true only strictly between the first and last option: with 3 options only index
        // 1 is middle, and with 1 or 2 options none is.
        val isMiddle = index > 0 && index < optionsState.size - 1
        // Keyed on the callback and every state holder, so the lambda is rebuilt only when one of
        // them is replaced, not on each recomposition.
        val onItemClicked: () -> Unit = remember(
            onOptionClicked,
            isTitleVisible,
            shouldShowGradientAndShadow,
            contentPaddingBottom,
            contentPaddingTop,
            contentPaddingEnd
        ) {
            {
                onOptionClicked()
                isTitleVisible.value = false
                shouldShowGradientAndShadow.value = false
                contentPaddingBottom.value = 20.dp
                contentPaddingTop.value = 62.dp
                contentPaddingEnd.value = 8.dp
            }
        }
        // Every option but the last has a divider under it: the first one (when more follow) and
        // the middle ones.
        AccountSwitcherOption(
            switcherState = switcherState,
            optionState = item,
            initialRoundedCornerShape = initialRoundedCornerShape,
            shouldShowDivider = isMiddle || (index == 0 && optionsState.size > 1),
            scope = scope,
            onOptionClicked = onItemClicked
        )
        // Only the first option gets a 16 dp gap beneath it; every other option gets a zero-height
        // spacer.
        Spacer(
            modifier = Modifier.height(
                height = if (index == 0) 16.dp
                else 0.dp
            )
        )
    }
}

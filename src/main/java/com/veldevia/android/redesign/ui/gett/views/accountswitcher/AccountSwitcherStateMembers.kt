package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.gett.composeables.DisplayState
import unnamed.AccountOption
import unnamed.AccountSwitcherState

/*
 * The names under which this package's compose switcher (AccountSwitcher, AccountSwitcherSharedContent,
 * CollapseAction, OptionClickAnimation, OptionsListItemRenderer) reads the switcher and option state; each
 * stands for the member of unnamed.AccountSwitcherState / unnamed.AccountOption that holds the same data.
 */

/** The switcher's options. */
internal fun AccountSwitcherState.options(): List<AccountOption> = options.value

/** The title over the options. */
internal fun AccountSwitcherState.title(): NativeText = title.value

/** Index of the selected option, -1 when none is selected. */
internal fun AccountSwitcherState.selectedItemIndex(): Int = indexOfSelected()

/** There is something to switch between: the switcher has options. */
internal fun AccountSwitcherState.isOpen(): Boolean = hasOptions()

/** Whether the owner shows the switcher. */
internal fun AccountSwitcherState.isOpenState(): MutableState<Boolean> = isVisible

/**
 * Whether the options list is open, as a state: reads displayState; setting true expands (with the
 * callbacks' expanded event), setting false collapses it.
 */
internal fun AccountSwitcherState.isExpanded(): MutableState<Boolean> = ExpandedState(this)

/** Collapses the options list into the round button. */
internal fun AccountSwitcherState.collapse() {
    displayState.value = DisplayState.Collapsed
}

/**
 * Set while a clicked option runs its closing animation (the state's edit mode, which the home
 * switcher also sets before handing on the selection).
 */
internal fun AccountSwitcherState.isActive(): MutableState<Boolean> = isInEditMode

internal fun AccountSwitcherState.setAnimating(animating: Boolean) = setIsInEditMode(animating)

/** The id whose option the closing animation runs for; a fresh Any() only marks a change. */
internal val AccountSwitcherState.collapseMarker: MutableState<Any>
    get() = selectionId

internal fun AccountSwitcherState.setSelectedId(id: Any) {
    selectionId.value = id
}

/** Sets the selected flag of the option whose account id is [id]. */
internal fun AccountSwitcherState.setOptionSelected(id: Any, selected: Boolean) {
    options.value.filter { it.id == id }.forEach { it.isSelected.value = selected }
}

internal fun AccountOption.icon(): Int = iconRes

/** The shared-element key of the option: its account id. */
internal fun AccountOption.key(): Any = id

internal fun AccountOption.title(): NativeText = title

internal fun AccountOption.subtitle(): MutableState<NativeText> = subtitle

internal fun AccountOption.isSelected(): MutableState<Boolean> = isSelected

internal val AccountOption.isVisible: MutableState<Boolean>
    get() = visibleState()

private class ExpandedState(private val state: AccountSwitcherState) : MutableState<Boolean> {
    override var value: Boolean
        get() = state.displayState.value == DisplayState.Expended
        set(expanded) {
            if (expanded) state.expand() else state.collapse()
        }

    override fun component1(): Boolean = value

    override fun component2(): (Boolean) -> Unit = { value = it }
}

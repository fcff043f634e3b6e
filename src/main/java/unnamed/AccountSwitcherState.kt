package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.composeables.DisplayState
import com.veldevia.gettdesign.R
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the switcher's UI state; every field is a MutableState so Compose redraws when one
 * changes. Equality and copy see only these constructor fields.
 */
data class AccountSwitcherState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val options: MutableState<List<AccountOption>> = mutableStateOf(emptyList()),
    val isInEditMode: MutableState<Boolean> = mutableStateOf(false),
    val displayState: MutableState<DisplayState> = mutableStateOf(DisplayState.Expended),
    val autoSelection: MutableState<Boolean> = mutableStateOf(false),
    val selectionId: MutableState<Any> = mutableStateOf(Any()),
    val callbacks: MutableState<OptionSelectionCallbacks?> = mutableStateOf(null)
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    val loading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The text typed into the switcher's search, null while none; a non-empty text puts the
     * options list's header into its compact form. Declared in the body, like [loading].
     * Nothing in this tree sets it yet (the switcher has no search field here).
     */
    val currentSearchText: MutableStateFlow<NativeText?> = MutableStateFlow(null)

    /** The caption shown above the options, when the owner sets one; nothing in this tree sets it yet. */
    var headerText: NativeText? = null

    /**
     * An option's title is fixed, so the first option is replaced by one with the new name that
     * keeps its selected and visible states.
     */
    fun setUserName(userName: String) {
        val first = getFirstOption() ?: return
        val renamed = AccountOption(
            first.type,
            first.optionId,
            first.iconRes,
            userName.toNativeText(),
            first.description,
            first.index
        )
        renamed.isSelected.value = first.isSelected.value
        renamed.visibleState().value = first.visibleState().value
        options.value = listOf(renamed) + options.value.drop(1)
    }

    fun setIsVisible(isVisible: Boolean) {
        this.isVisible.value = isVisible
    }

    fun selectAll() {
        options.value.forEach { option ->
            option.checkedState.value = true
        }
    }

    fun markAllChecked() {
        selectAll()
    }

    /**
     * Only an Int id can match, so any other id leaves every option unchecked.
     */
    fun highlightMatchingOption(selectedItemId: Any?) {
        options.value.forEach { option ->
            option.checkedState.value = selectedItemId is Int && option.id == selectedItemId
        }
    }

    fun selectOption(selectedItemId: Any) {
        applySelection(selectedItemId)
        highlightMatchingOption(selectedItemId)
    }

    /**
     * Zero or a negative value only turns auto-selection off and keeps the current selection.
     */
    fun setAutoSelection(autoSelection: Int) {
        if (autoSelection > 0) {
            applySelection(autoSelection)
        }

        this.autoSelection.value = autoSelection > 0
    }

    /**
     * Order matters: the id is recorded and the list collapsed before the callback, and checked
     * marks are cleared only after it. The event reports -1 when no option is selected.
     */
    fun onOptionSelected(selectedItemId: Any, forceClick: Boolean) {
        selectionId.value = selectedItemId
        displayState.value = DisplayState.Collapsed

        callbacks.value?.paramsUpdated?.invoke(
            SelectionEvent(
                expanded = false,
                manual = forceClick,
                state = findSelectedOption()?.id ?: -1
            )
        )

        clearSelection()
    }

    fun expand(isManual: Boolean = true) {
        displayState.value = DisplayState.Expended

        callbacks.value?.paramsUpdated?.invoke(
            SelectionEvent(
                expanded = true,
                manual = isManual,
                state = findSelectedOption()?.id ?: -1
            )
        )
    }

    fun getFirstOption(): AccountOption? {
        return options.value.firstOrNull()
    }

    /**
     * Only the Int 11111 gives AlternateContent; any other id or type gives BusinessAccount.
     */
    fun createContentFor(selectedItemId: Any): PaymentSelectionState {
        return if (selectedItemId is Int && selectedItemId == 11111) {
            AlternateContent()
        } else {
            BusinessAccount()
        }
    }

    /**
     * A null id means no option is selected by state or by profile.
     */
    fun getSelectionIcon(): Int {
        val selectedId = findSelectedOption()?.id

        return when (selectedId) {
            11111 -> R.drawable.ic_human_person

            null -> R.drawable.ic_operation_invalid

            else -> R.drawable.ic_object_suitcase
        }
    }

    /**
     * An option's own isSelected state wins over the profile's stored account id. Returns null when
     * neither matches or the list is empty.
     */
    fun findSelectedOption(): AccountOption? {
        val selectionByState = options.value.firstOrNull { it.isSelected.value }
        val selectionByProfile =
            options.value.firstOrNull { it.id == AppProfile.getInstance().accountItemId }

        return selectionByState ?: selectionByProfile
    }

    fun indexOfSelected(): Int {
        options.value.forEachIndexed { index, option ->
            if (option.isSelected.value) return index
        }
        return -1
    }

    /** The first option's title when it is plain text (the user's name), else null. */
    fun getTitleText(): String? {
        return (getFirstOption()?.title as? NativeText.Simple)?.text
    }

    fun clearSelection() {
        options.value.forEach { option ->
            option.checkedState.value = false
        }
    }

    fun isNotLoading() = !loading.value

    fun hasOptions() = options.value.isNotEmpty()

    fun setIsInEditMode(isInEditMode: Boolean) {
        this.isInEditMode.value = isInEditMode
    }

    /**
     * A non-Int id deselects every option but is still stored in selectionId.
     */
    fun applySelection(selectedItemId: Any) {
        options.value.forEach { option ->
            option.isSelected.value = (selectedItemId as? Int) == option.id
        }

        selectionId.value = selectedItemId
    }

    /**
     * Picks the first option whose id differs from the given one. If there is none, because the
     * list is empty or every option has that id, id 0 is applied.
     */
    fun selectFallback(id: Any) {
        val fallbackOption = options.value.firstOrNull { it.id != id }

        if (fallbackOption == null) {
            applySelection(0)
        } else {
            applySelection(fallbackOption.id)
        }
    }
}

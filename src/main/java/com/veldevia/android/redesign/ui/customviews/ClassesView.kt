/*
 * Shows a row of car-class squares, drawn by Compose, inside a classic Android view, and drives it
 * through five state holders. A caller can hand in its own holders with bindState, or let
 * onClassSquareStateList fill the view's holders from a CarDivision list. onShimmer and onGone
 * switch the row to a loading mode or a hidden mode. Content passes whichever holders are current
 * to ClassSquareRowList, so writes to their values redraw the row. onClassSquareStateList also
 * installs the click handler that maps a tapped square back to its division and to one of two
 * caller callbacks.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.redesign.ui.composeables.ClassSquareRowList
import com.veldevia.android.redesign.ui.composeables.ClassSquareViewState
import com.veldevia.android.redesign.ui.composeables.SquareClickEvent
import com.veldevia.android.redesign.ui.composeables.StateStyle
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.Logger

class ClassesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /*
     * Each holder is itself kept in Compose state, so bindState can swap in a view model's states
     * and Content recomposes with them.
     */
    private var squareStates by mutableStateOf(mutableStateOf<List<ClassSquareViewState>>(listOf()))
    /**
     * Starts as an empty lambda, so taps do nothing until onClassSquareStateList installs a real
     * handler.
     */
    private var classSquareCallback by mutableStateOf(mutableStateOf<((SquareClickEvent) -> Unit)?>({}))
    private var isVisible by mutableStateOf(mutableStateOf(false))
    private var isShimmering by mutableStateOf(mutableStateOf(false))
    /**
     * Starts at -1, which is not a valid list position.
     */
    private var selectedIndex: MutableState<Int> by mutableStateOf<MutableState<Int>>(mutableIntStateOf(-1))

    /**
     * Draws the given states from now on (the class selector drawer's view model fills them).
     */
    fun bindState(
        items: MutableState<List<ClassSquareViewState>>,
        isVisible: MutableState<Boolean>,
        isShimmer: MutableState<Boolean>,
        selectedIndex: MutableState<Int>,
        onClick: MutableState<((SquareClickEvent) -> Unit)?>
    ) {
        // After this, writes from onClassSquareStateList, onGone and onShimmer go into the
        // caller's holders, so their owner sees every change as well.
        this.squareStates = items
        this.isVisible = isVisible
        this.isShimmering = isShimmer
        this.selectedIndex = selectedIndex
        this.classSquareCallback = onClick
    }

    @Composable
    override fun Content() {
        GettTheme {
            ClassSquareRowList(
                items = squareStates,
                isVisible = isVisible,
                isShimmer = isShimmering,
                selectedIndex = selectedIndex,
                onClick = classSquareCallback
            )
        }

    }

    /**
     * Makes one square per division, in list order. For example, with divisions [A, B (inactive),
     * C] and selectedDivision 0, the styles come out as Open, Disabled, Close.
     */
    private fun buildSquareStates(
        divisionList: List<CarDivision>,
        selectedDivision: Int,
        isFutureOrder: Boolean,
        meetAndGreetText: String
    ): List<ClassSquareViewState> {
        val squares = mutableListOf<ClassSquareViewState>()

        divisionList.forEachIndexed { index, element ->
            val etaIcon = if (!isFutureOrder) {
                // Outside future orders the ETA text is the division's localized ETA, and a null
                // ETA becomes an empty string. In a future order the text is the meet and greet
                // text only when that option is on, and empty otherwise.
                element.getLocalizedDisplayEta(resources) ?: ""
            } else if (element.isMeetAndGreetOn) {
                meetAndGreetText
            } else ""

            // A division that is active but has pickup disabled gets the inactive icon, yet its
            // style stays Close rather than Disabled.
            val icon = if (element.isPickupDisabled || !element.isActive) {
                element.pickerInactiveIconUrl
            } else {
                element.pickerIconUrl
            }

            // Selection is checked first, so a selected inactive division is still Open. A
            // selectedDivision outside the list, such as -1, leaves every square Close or
            // Disabled.
            val state = if (index == selectedDivision) {
                StateStyle.Open
            } else if (!element.isActive) {
                StateStyle.Disabled
            } else {
                StateStyle.Close
            }

            // Each field gets its own state holder, and every square uses the same height
            // dimension.
            val square = ClassSquareViewState(
                mutableStateOf(element.name),
                mutableStateOf(etaIcon),
                mutableStateOf(icon),
                heightRes = mutableIntStateOf(R.dimen.drawer_class_selector_view_height),
                style = mutableStateOf(state)
            )
            squares.add(square)
        }
        return squares
    }

    fun onClassSquareStateList(
        divisionList: List<CarDivision>,
        selectedDivision: Int,
        isFutureOrder: Boolean,
        meetAndGreetText: String,
        callbackClick: (DivisionClickedParams) -> Unit,
        callbackDisabled: (DivisionClickedParams) -> Unit
    ) {
        Logger.log("onClassSquareStateList selectedDivision $selectedDivision divisionListSize ${divisionList.size} isFutureOrder $isFutureOrder")

        isShimmering.value = false

        // isShimmering turns false at once, but isVisible turns true only 200 ms later, after the
        // new squares and selection are already set below.
        postDelayed({
            isVisible.value = true
        }, 200)
        // Each call builds fresh square holders and replaces the whole list, so nothing carries
        // over from the previous list.
        squareStates.value =
            buildSquareStates(divisionList, selectedDivision, isFutureOrder, meetAndGreetText)
        selectedIndex.value = selectedDivision

        // The handler captures this call's divisionList, so it always matches the squares built
        // just above. A position at or past the list size is ignored: with 3 divisions, a tap
        // reported at position 3 invokes neither callback.
        classSquareCallback.value = {
            if (divisionList.size > it.clickedPosition) {
                val division = divisionList[it.clickedPosition]
                // classAlreadySelected is true only when the tap was on the square that was
                // already selected.
                val divisionParams = DivisionClickedParams(
                    division,
                    it.clickedPosition,
                    it is SquareClickEvent.ClickedSelected
                )
                // Plain taps and taps on the selected square both go to callbackClick. Taps on a
                // disabled square go to callbackDisabled, and any other event type invokes
                // neither.
                if (it is SquareClickEvent.Clicked || it is SquareClickEvent.ClickedSelected) {
                    callbackClick.invoke(divisionParams)
                } else if (it is SquareClickEvent.ClickedDisabled) {
                    callbackDisabled.invoke(divisionParams)
                }
            }
        }
    }

    /**
     * What onClassSquareStateList's callbacks get: the tapped division, its position and whether it
     * was already the selected one. (ClassSelectorDrawerViewModel's DivisionClickedParams carries a
     * CarClassSelection, which a CarDivision list cannot give.)
     */
    data class DivisionClickedParams(
        val division: CarDivision,
        val position: Int,
        val classAlreadySelected: Boolean
    )

    /**
     * Hides the row, stops the shimmer and drops the click handler. Taps are then ignored until
     * onClassSquareStateList runs again.
     */
    fun onGone() {
        isShimmering.value = false
        isVisible.value = false
        classSquareCallback.value = {

        }
    }

    /**
     * Shows the row in its loading mode and ignores taps until real squares are set.
     */
    fun onShimmer() {
        isShimmering.value = true
        isVisible.value = true
        classSquareCallback.value = {

        }
    }

}

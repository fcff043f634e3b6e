/*
 * Holds the observable Compose state behind one address search field and maps it into the
 * TextViewAndFieldState that the search screen renders, in one of two layouts. Both builders
 * return null while isVisible is false. Otherwise they pass text, hint, isLoading,
 * customTextActionEnd and forceTextSync through as the same MutableState objects, so a write on
 * either side is seen by both. Focus, icon, action icon and padding are instead copied from
 * current values into fresh states at call time. Click and delete handlers are wrapped by private
 * companion helpers that run the stored callback and then move the shared currentFocus.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ActionIcon
import unnamed.CustomTextActionState
import unnamed.LocationListState

/**
 * Every property is a MutableState so Compose readers recompose when a value is replaced, and
 * callbacks are nullable states invoked only when set. onLocationListState is computed once from
 * the constructor's locationsParams: with the default null it starts as an empty list, and later
 * changes to locationsParams do not update it.
 */
data class AddressSearchFieldParams(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val textViewText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val hint: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val iconRes: MutableState<NavigationIcon?> = mutableStateOf(null),
    val isVisible: MutableState<Boolean> = mutableStateOf(true),

    val locationsParams: MutableState<LocationsParams?> = mutableStateOf(null),
    val actionIcon: MutableState<ActionIcon?> = mutableStateOf(null),
    val customTextActionEnd: MutableState<CustomTextActionState?> = mutableStateOf(null),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),

    val onClickAsText: MutableState<(() -> Unit)?> = mutableStateOf(null),
    val onTextCleared: MutableState<(() -> Unit)?> = mutableStateOf(null),

    val onAutoCompleteResult: MutableState<LocationsState> = mutableStateOf(LocationsState.NoLocations),
    val onLocationListState: MutableState<List<LocationListState>?> =
        mutableStateOf(locationsParams.value?.createSections(locationsFloatingButtonEnabled = true) ?: emptyList()),

    val forceTextSync: MutableState<Int> = mutableStateOf(0),


    ) {
    /** Set when the pickup follows the map (drag or gesture) rather than a typed address. */
    private val currentLocation = mutableStateOf(false)

    /**
     * Returns the backing state itself rather than its value, so callers can both observe and set
     * the map-follow flag.
     */
    fun isCurrentLocation(): MutableState<Boolean> = currentLocation

    /**
     * Builds the layout whose focus check and default icon refer to Destination. When pickup is
     * available, the action icon ignores the stored icon's own onClick and instead flips
     * currentFocus before calling callbackNoArgs.
     */
    fun toPickupParams(
        currentFocus: MutableState<SearchScreenFocus>,
        isPickupTextSameAsOrigin: MutableState<Boolean>,
        isDestinationTextSameAsOrigin: MutableState<Boolean>,
        slideOffset: MutableState<Float>,
        isShimmer: MutableState<Boolean>,
        isPickupAvailable: Boolean,
        onValueChange: (String) -> Unit,
        onFocusChange: (Boolean) -> Unit,
        callbackNoArgs: () -> Unit
    ): TextViewAndFieldState? {
        if (!isVisible.value) return null

        // True only when both the pickup and destination texts match the origin; it becomes the
        // action icon's active flag.
        val destinationActionIcon =
            (isPickupTextSameAsOrigin.value && isDestinationTextSameAsOrigin.value)

        // Evaluated once here: with pickup available the field counts as focused only while
        // currentFocus is Destination, otherwise it is always focused; later focus changes do not
        // update this copy.
        val isFocused = when (isPickupAvailable) {
            true -> currentFocus.value == SearchScreenFocus.Destination
            false -> true
        }

        // End padding drops from 16 to 15 dp when an action icon is set, and onClickAsText is
        // wrapped so the stored callback runs before focus moves to Destination.
        return TextViewAndFieldState(
            text = text,
            textViewText = textViewText,
            hint = hint,
            isBoldMode = mutableStateOf(true),
            isTextViewShownOnZero = mutableStateOf(true),
            isFocused = mutableStateOf(isFocused),
            iconRes = mutableStateOf(iconRes.value ?: NavigationIcon.Destination),
            isShimmer = isShimmer,
            isLoading = isLoading,
            animateSwitch = slideOffset,

            // The action icon is only offered while the pickup field is available
            actionIcon = mutableStateOf(
                if (isPickupAvailable) {
                    actionIcon.value?.let { icon ->
                        ActionIcon(
                            icon.iconRes,
                            {
                                // Focus changes first, so callbackNoArgs already sees the new
                                // focus value.
                                switchFocusThenInvoke(
                                    focusHolder = currentFocus,
                                    function = callbackNoArgs
                                )
                            },
                            destinationActionIcon,
                            icon.contentDescription
                        )
                    }
                } else {
                    null
                }
            ),

            customTextActionEnd = customTextActionEnd,
            padding = mutableStateOf(
                PaddingValues(
                    start = 16.dp,
                    top = 4.dp,
                    end = (if (actionIcon.value != null) 15 else 16).dp,
                    bottom = 8.dp
                )
            ),
            onClickAsText = mutableStateOf({ onDestinationClicked(this@AddressSearchFieldParams, currentFocus) }),
            onDeleteClick = mutableStateOf({ notifyTextCleared(this@AddressSearchFieldParams) }),
            onValueChange = mutableStateOf(onValueChange),
            onFocusChanged = mutableStateOf(onFocusChange),
            forceTextSync = forceTextSync
        )
    }

    /**
     * Builds the layout whose focus check and default icon refer to Pickup. Unlike toPickupParams,
     * the action icon keeps the stored icon's onClick and isActive and is shown whenever one is
     * set.
     */
    fun toDestinationParams(
        currentFocus: MutableState<SearchScreenFocus>,
        slideOffset: MutableState<Float>,
        isShimmer: MutableState<Boolean>,
        isDestinationAvailable: Boolean,
        onValueChange: (String) -> Unit,
        onFocusChange: (Boolean) -> Unit
    ): TextViewAndFieldState? {
        if (!isVisible.value) return null

        // Same snapshot rule as the other builder, but the field counts as focused only while
        // currentFocus is Pickup.
        val isFocused = when (isDestinationAvailable) {
            true -> currentFocus.value == SearchScreenFocus.Pickup
            false -> true
        }

        // textViewText is bound to text, so the text view mirrors the field rather than the
        // separate textViewText state. Top padding reads slideOffset once: 0.3 gives 0 dp, 0.7
        // gives 8 dp.
        return TextViewAndFieldState(
            text = text,
            textViewText = text,
            hint = hint,
            isBoldMode = mutableStateOf(false),
            isTextViewShownOnZero = mutableStateOf(true),
            isFocused = mutableStateOf(isFocused),
            iconRes = mutableStateOf(iconRes.value ?: NavigationIcon.Pickup),
            isShimmer = isShimmer,
            isLoading = isLoading,
            animateSwitch = slideOffset,
            actionIcon = mutableStateOf(
                actionIcon.value?.let { icon ->
                    ActionIcon(
                        icon.iconRes,
                        { icon.onClick.invoke() },
                        icon.isActive,
                        icon.contentDescription
                    )
                }
            ),
            customTextActionEnd = customTextActionEnd,
            padding = mutableStateOf(
                PaddingValues(
                    start = 16.dp,
                    top = (if (slideOffset.value < 0.5f) 0 else 8).dp,
                    end = 16.dp,
                    bottom = 4.dp
                )
            ),
            onClickAsText = mutableStateOf({ onPickupClicked(this@AddressSearchFieldParams, currentFocus) }),
            onDeleteClick = mutableStateOf({ notifyPickupTextCleared(this@AddressSearchFieldParams) }),
            onValueChange = mutableStateOf(onValueChange),
            onFocusChanged = mutableStateOf(onFocusChange),
            forceTextSync = forceTextSync
        )
    }

    companion object {
        /**
         * Replaces the focus with whatever opposite() returns for it, then runs function.
         */
        private fun switchFocusThenInvoke(
            focusHolder: MutableState<SearchScreenFocus>,
            function: () -> Unit
        ) {
            focusHolder.value = focusHolder.value.opposite()
            function.invoke()
        }

        /**
         * Runs the stored onClickAsText callback, if any, before setting focus to Destination, so
         * the callback still sees the previous focus.
         */
        private fun onDestinationClicked(
            params: AddressSearchFieldParams,
            currentFocus: MutableState<SearchScreenFocus>
        ) {
            params.onClickAsText.value?.invoke()
            currentFocus.value = SearchScreenFocus.Destination
        }

        /**
         * Forwards to the stored onTextCleared callback; with none set, a delete click does
         * nothing.
         */
        private fun notifyTextCleared(params: AddressSearchFieldParams) {
            params.onTextCleared.value?.invoke()
        }


        /**
         * Mirror of onDestinationClicked, ending with focus on Pickup.
         */
        private fun onPickupClicked(
            params: AddressSearchFieldParams,
            currentFocus: MutableState<SearchScreenFocus>
        ) {
            params.onClickAsText.value?.invoke()
            currentFocus.value = SearchScreenFocus.Pickup
        }

        /**
         * Same behaviour as notifyTextCleared; the destination layout's delete click is wired to
         * this one.
         */
        private fun notifyPickupTextCleared(params: AddressSearchFieldParams) {
            params.onTextCleared.value?.invoke()
        }
    }
}

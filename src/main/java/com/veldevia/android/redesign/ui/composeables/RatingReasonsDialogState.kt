package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.RatingReasonItem

/**
 * State holder for the rating reasons dialog.
 *
 * Every field is a [MutableState] so a single property (e.g. `selectedReasonIds`,
 * `ratingState`) can be changed without rebuilding the whole object. Click
 * handlers default to no-ops and both optional buttons are visible by default.
 */
data class RatingReasonsDialogState(
    val ratingState: MutableState<RatingState> = mutableStateOf(RatingState()),
    val reasons: MutableState<List<RatingReasonItem>> = mutableStateOf(emptyList()),
    val selectedReasonIds: MutableState<Set<Int>> = mutableStateOf(emptySet()),

    val commentButtonText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val reasonsTitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val reasonsSubtitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val customerCareButtonText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val confirmButtonText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val confirmButtonType: MutableState<CtaButtonType> = mutableStateOf(CtaButtonType.SecondaryOutline),

    val onCommentClick: MutableState<() -> Unit> = mutableStateOf({}),
    val onCustomerCareClick: MutableState<() -> Unit> = mutableStateOf({}),
    val onConfirmClick: MutableState<() -> Unit> = mutableStateOf({}),

    // Per-button visibility flags.
    val showCommentButton: MutableState<Boolean> = mutableStateOf(true),
    val showCustomerCareButton: MutableState<Boolean> = mutableStateOf(true),

    ) {
    /** Current value of [selectedReasonIds]. */
    val selectedIds: Set<Int>
        get() = selectedReasonIds.value

    /**
     * Reads the *current* selected ids from the held state and maps them to
     * the comma-separated list of resolved element texts. Empty string when
     * nothing is selected.
     */
    fun joinSelectedReasons(context: Context): String =
        reasons.value
            .filter { it.id in selectedReasonIds.value }
            .joinToString(", ") { it.text.toCharSequence(context) }

    /**
     * Toggles the selection of [reasonId] by writing a new set into
     * [selectedReasonIds].
     */
    fun toggleReason(reasonId: Int) {
        // Copy into a fresh set rather than mutating the held one: mutableStateOf compares values
        // structurally by default, so writing back the same changed instance would compare equal
        // to itself and trigger no recomposition.
        val current = selectedReasonIds.value.toMutableSet()
        // Toggling twice restores the original selection. With {1, 3}, toggling 3 gives {1} and
        // toggling 2 gives {1, 2}.
        if (current.contains(reasonId)) current.remove(reasonId) else current.add(reasonId)
        // Only this write notifies readers. The joined text in joinSelectedReasons follows the
        // order of reasons, not the order of clicks.
        selectedReasonIds.value = current
    }

    // The confirm button defaults to Primary here but to SecondaryOutline in the constructor.
    // selectedReasonIds and both show flags are not parameters, so they keep the constructor
    // defaults. Reason ids are carried over unchanged, so selected ids match RatingReason ids.
    companion object Factory {
        /**
         * Builds a fresh [RatingReasonsDialogState], wrapping each value in
         * `mutableStateOf`. The selection starts empty and both optional
         * buttons are visible.
         */
        fun create(
            ratingState: RatingState,
            reasons: List<RatingReason>,
            reasonsTitle: NativeText = NativeText.empty(),
            reasonsSubtitle: NativeText = NativeText.empty(),
            commentButtonText: NativeText = NativeText.empty(),
            customerCareButtonText: NativeText = NativeText.empty(),
            confirmButtonText: NativeText = NativeText.empty(),
            confirmButtonType: CtaButtonType = CtaButtonType.Primary,
            onCommentClick: () -> Unit = {},
            onCustomerCareClick: () -> Unit = {},
            onConfirmClick: () -> Unit = {},
        ): RatingReasonsDialogState = RatingReasonsDialogState(
            ratingState = mutableStateOf(ratingState),
            reasons = mutableStateOf(
                reasons.map { RatingReasonItem(id = it.id, text = NativeText.Simple(it.text)) }
            ),
            commentButtonText = mutableStateOf(commentButtonText),
            reasonsTitle = mutableStateOf(reasonsTitle),
            reasonsSubtitle = mutableStateOf(reasonsSubtitle),
            customerCareButtonText = mutableStateOf(customerCareButtonText),
            confirmButtonText = mutableStateOf(confirmButtonText),
            confirmButtonType = mutableStateOf(confirmButtonType),
            onCommentClick = mutableStateOf(onCommentClick),
            onCustomerCareClick = mutableStateOf(onCustomerCareClick),
            onConfirmClick = mutableStateOf(onConfirmClick),
        )
    }
}

/*
 * Holds the loyalty screen's observable state: an optional rewards story, a badge state starting
 * at LoyaltyState.Empty and congratulations text starting empty. Each sits in its own Compose
 * MutableState, so writing a value recomposes any readers. It passes a white status and navigation
 * bar color to UiStateManager.
 */
package com.veldevia.android.redesign.ui.loyalty.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.UiStateManager

import unnamed.LoyaltyRewardsState

class LoyaltyScreenState(
    val rewardsStoryState: MutableState<LoyaltyRewardsState?> = mutableStateOf(null),
    val badgeState: MutableState<LoyaltyState> = mutableStateOf(LoyaltyState.Empty),
    val congratulationsText: MutableState<NativeText> = mutableStateOf(NativeText.empty())
) : UiStateManager(statusAndNavigationBarsColor = mutableStateOf(StatusBarColorType.WhiteColor)) {

    /**
     * Compares only the three holder fields pairwise; the bar color kept by UiStateManager plays
     * no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoyaltyScreenState) return false

        if (rewardsStoryState != other.rewardsStoryState) return false
        if (badgeState != other.badgeState) return false
        return congratulationsText == other.congratulationsText
    }

    override fun hashCode(): Int {
        // Folds the same three fields as equals with a multiplier of 31, so instances that are
        // equal also hash alike.
        var result = rewardsStoryState.hashCode()
        result = 31 * result + badgeState.hashCode()
        result = 31 * result + congratulationsText.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoyaltyScreenState(rewardsStoryState=$rewardsStoryState, " +
            "badgeState=$badgeState, congratulationsText=$congratulationsText)"
    }
}

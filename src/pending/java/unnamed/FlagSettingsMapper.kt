package unnamed

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.settings.internal.FlagType
import kotlin.reflect.full.KClasses
import unnamed.SettingsListItem.ToggleListItem

/**
 * Builds settings toggle rows from the delegated Boolean properties of FeatureFlags or AppState
 * using reflection.
 */
internal object FlagSettingsMapper {
    fun createFeatureFlagState(
        onToggleClick: (ToggleListItem, Boolean) -> Unit,
        onResetAction: () -> Unit
    ): FlagsParams {
        // Set inside mapIndexed and read only after the whole list is built, so Reset is enabled
        // if any flag is changed locally.
        var hasAtLeastOneFlagChanged = false
        // Only delegated Boolean properties become rows; every other member is skipped.
        val value = KClasses.c(FeatureFlags::class)
            .filterIsInstance<DelegatedProperty<FeatureFlags, Boolean>>()
            .mapIndexed { index, property ->
                ReflectionAccess.setAccessible(property, true)
                // Unchecked cast: a Boolean delegate of another type throws here.
                val featureFlag: FeatureFlag<Boolean> = property.getDelegate(FeatureFlags) as FeatureFlag<Boolean>
                if (featureFlag.isChangedLocally()) {
                    hasAtLeastOneFlagChanged = true
                }
                val position = when (index) {
                    0 -> ListItemLocation.FIRST
                    KClasses.c(FeatureFlags::class).size - 1 -> ListItemLocation.LAST
                    else -> ListItemLocation.MIDDLE
                }
                // All rows share one toggle callback; title and checked value are Compose state,
                // so changing them updates the row in place.
                ToggleListItem(
                    id = featureFlag.getKey(),
                    title = mutableStateOf(getChangedLocallyLabel(featureFlag)),
                    isChecked = mutableStateOf(property.get(FeatureFlags)),
                    onToggleClick = onToggleClick,
                    position = position,
                    itemPosition = mutableStateOf(position)
                )
            }
            .toMutableList()
        return FlagsParams(value, ActionState.Action("Reset".toNativeText(), hasAtLeastOneFlagChanged, onResetAction))
    }

    fun createInternalFlagState(
        onToggleClick: (ToggleListItem, Boolean) -> Unit,
        onResetAction: () -> Unit
    ): FlagsParams {
        var hasAtLeastOneFlagChanged = false
        val value = KClasses.c(AppState::class)
            .filterIsInstance<DelegatedProperty<AppState, Boolean>>()
            .mapIndexed { index, property ->
                ReflectionAccess.setAccessible(property, true)
                // Unchecked cast: a Boolean delegate that is not an InternalFlag throws here.
                val internalFlag: InternalFlag<Boolean> = property.getDelegate(AppState) as InternalFlag<Boolean>
                if (internalFlag.isChangedLocally()) {
                    hasAtLeastOneFlagChanged = true
                }
                val position = when (index) {
                    0 -> ListItemLocation.FIRST
                    KClasses.c(AppState::class).size - 1 -> ListItemLocation.LAST
                    else -> ListItemLocation.MIDDLE
                }
                ToggleListItem(
                    id = internalFlag.getKey(),
                    title = mutableStateOf(getChangedLocallyLabel(internalFlag)),
                    isChecked = mutableStateOf(property.get(AppState)),
                    onToggleClick = onToggleClick,
                    position = position,
                    itemPosition = mutableStateOf(position)
                )
            }
            .toMutableList()
        return FlagsParams(value, ActionState.Action("Reset".toNativeText(), hasAtLeastOneFlagChanged, onResetAction))
    }

    private fun getChangedLocallyLabel(flag: FlagHolder<Boolean>): String {
        // Unchanged flags get an empty title.
        return if (flag.isChangedLocally()) {
            "Changed locally"
        } else {
            ""
        }
    }

    fun buildFlagState(
        type: FlagType,
        onToggleClick: (ToggleListItem, Boolean) -> Unit,
        onResetAction: () -> Unit
    ): FlagsParams {
        // This when has no else branch, so adding a FlagType subtype stops it compiling until a
        // case is added.
        return when (type) {
            is FlagType.FeatureFlagType -> createFeatureFlagState(onToggleClick, onResetAction)
            is FlagType.InternalFlagType -> createInternalFlagState(onToggleClick, onResetAction)
        }
    }
}

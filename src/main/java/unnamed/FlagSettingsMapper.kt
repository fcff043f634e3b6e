/*
 * Builds the rows of a settings screen that lists boolean flags and lets them be toggled. Each
 * builder reflects over the declared properties of one holder, either the FeatureFlags object or
 * the AppState instance. It keeps the Boolean properties that are backed by a delegate and turns
 * each into a ToggleItem whose checked state is the property's current value. Each row gets a list
 * position and a changed-locally subtitle, and whether any flag was changed locally sets the state
 * handed to the Reset action. buildFlagState picks the builder by FlagType.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.settings.internal.FlagType
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMembers
import kotlin.reflect.jvm.isAccessible

internal object FlagSettingsMapper {
    fun createFeatureFlagState(
        onToggleClick: (ListItem.ToggleItem, Boolean) -> Unit,
        onResetAction: () -> Unit
    ): FlagsParams {
        // Set by any row whose flag reports isChangedLocally, and read only after mapIndexed has
        // gone over every row.
        var hasAtLeastOneFlagChanged = false
        // Filled in by also before mapIndexed starts, because each list step runs eagerly; it
        // stays -1 only when no property passes the filter, and then mapIndexed never runs.
        var lastRowIndex = -1
        val value = FeatureFlags::class.declaredMembers
            .filterIsInstance<KProperty1<FeatureFlags, *>>()
            .filter { property ->
                // getDelegate of a private property needs it accessible first.
                property.isAccessible = true
                // The && stops before getDelegate for non-Boolean properties; a Boolean property
                // without a delegate is dropped.
                property.returnType.classifier == Boolean::class && property.getDelegate(FeatureFlags) != null
            }
            .also { rows -> lastRowIndex = rows.size - 1 }
            .mapIndexed { index, property ->
                val featureFlag: FeatureFlag<Boolean> = property.getDelegate(FeatureFlags) as FeatureFlag<Boolean>
                if (featureFlag.isChangedLocally) {
                    hasAtLeastOneFlagChanged = true
                }
                // With three rows, indexes 0, 1 and 2 become FIRST, MIDDLE and LAST. With a single
                // row, index 0 is also lastRowIndex, but the 0 branch is checked first, so that
                // row is FIRST.
                val position = when (index) {
                    0 -> ListItemLocation.FIRST
                    lastRowIndex -> ListItemLocation.LAST
                    else -> ListItemLocation.MIDDLE
                }
                // All rows share one toggle callback; the flag key is the row's title (the screen
                // searches and stores by it), the changed-locally label its subtitle; both the label
                // and the checked value are Compose state, so changing them updates the row in place.
                ListItem.ToggleItem(
                    itemTitle = featureFlag.key,
                    subTitle = mutableStateOf(getChangedLocallyLabel(featureFlag)),
                    toggleCheckedState = mutableStateOf(property.get(FeatureFlags) as Boolean),
                    onToggleChange = onToggleClick,
                    listItemLocation = position,
                    mutableListItemLocation = mutableStateOf(position)
                )
            }
            .toMutableList()
        // The Reset action is built even when there are no rows; hasAtLeastOneFlagChanged is then
        // false.
        return FlagsParams(value, ActionState.Action("Reset".toNativeText(), hasAtLeastOneFlagChanged, onResetAction))
    }

    fun createInternalFlagState(
        onToggleClick: (ListItem.ToggleItem, Boolean) -> Unit,
        onResetAction: () -> Unit
    ): FlagsParams {
        var hasAtLeastOneFlagChanged = false
        var lastRowIndex = -1
        // Same steps as createFeatureFlagState, but over AppState's properties, each read against
        // AppState.getInstance() every time it is needed.
        val value = AppState::class.declaredMembers
            .filterIsInstance<KProperty1<AppState, *>>()
            .filter { property ->
                // getDelegate of a private property needs it accessible first.
                property.isAccessible = true
                property.returnType.classifier == Boolean::class && property.getDelegate(AppState.getInstance()) != null
            }
            .also { rows -> lastRowIndex = rows.size - 1 }
            .mapIndexed { index, property ->
                val internalFlag: InternalFlag<Boolean> = property.getDelegate(AppState.getInstance()) as InternalFlag<Boolean>
                if (internalFlag.isChangedLocally) {
                    hasAtLeastOneFlagChanged = true
                }
                val position = when (index) {
                    0 -> ListItemLocation.FIRST
                    lastRowIndex -> ListItemLocation.LAST
                    else -> ListItemLocation.MIDDLE
                }
                ListItem.ToggleItem(
                    itemTitle = internalFlag.key,
                    subTitle = mutableStateOf(getChangedLocallyLabel(internalFlag)),
                    toggleCheckedState = mutableStateOf(property.get(AppState.getInstance()) as Boolean),
                    onToggleChange = onToggleClick,
                    listItemLocation = position,
                    mutableListItemLocation = mutableStateOf(position)
                )
            }
            .toMutableList()
        return FlagsParams(value, ActionState.Action("Reset".toNativeText(), hasAtLeastOneFlagChanged, onResetAction))
    }

    /**
     * Both FeatureFlag and InternalFlag values come in here, so the label depends only on the
     * FlagHolder's isChangedLocally.
     */
    private fun getChangedLocallyLabel(flag: FlagHolder<Boolean>): String {
        // Unchanged flags get an empty subtitle.
        return if (flag.isChangedLocally) {
            "Changed locally"
        } else {
            ""
        }
    }

    /**
     * The when has no else, so it must cover every FlagType subtype, and adding one needs a new
     * branch here.
     */
    fun buildFlagState(
        type: FlagType,
        onToggleClick: (ListItem.ToggleItem, Boolean) -> Unit,
        onResetAction: () -> Unit
    ): FlagsParams {
        return when (type) {
            is FlagType.FeatureFlagType -> createFeatureFlagState(onToggleClick, onResetAction)
            is FlagType.InternalFlagType -> createInternalFlagState(onToggleClick, onResetAction)
        }
    }
}

package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Every flag starts false, and uiDataState stays null until data is supplied.
 */
data class ClassProvidersState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val isNewDesign: MutableState<Boolean> = mutableStateOf(false),
    val uiDataState: MutableState<ClassProvidersUiDataState?> = mutableStateOf(null),
    /** Another version's preview flag (its preview sets it); nothing here reads it. */
    val isPreview: MutableState<Boolean> = mutableStateOf(false),
)

package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The package-details screen of a delivery stop (PackageDetailsScreen): title, subtitle and an
 * optional note, one text row per package (each with its remove button), the add-a-package button,
 * and the confirm button pinned to the bottom. Setting [scrollToLastItem] scrolls the list to the
 * add-a-package button once; the screen resets it.
 */
class PackageDetailsState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val subtitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val note: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val textFields: MutableState<List<TextFieldRowWithActionButtonState>> = mutableStateOf(emptyList()),
    val addPackageButton: MutableState<AddPackageButtonState> = mutableStateOf(AddPackageButtonState()),
    val scrollToLastItem: MutableState<Boolean> = mutableStateOf(false),
    val ctaOnClick: CtaButtonState = CtaButtonState.build(CtaButtonType.Primary),
    /** The packages as entered so far, one per text row (the view model's working list). */
    val packages: MutableState<List<PackageDetailsData>> = mutableStateOf(emptyList()),
) : UiStateManager()

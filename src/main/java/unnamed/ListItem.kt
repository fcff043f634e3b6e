/*
 * Models the rows of a list as a closed set of variants that share a title, a string resource, an
 * observable subtitle, a click handler and a position in the list. Each variant keeps its own
 * named fields and forwards the shared ones to the base constructor, so callers can read either
 * the variant's fields or the base fields. Changeable values are held in Compose MutableState, so
 * writes to them, such as setting a toggle, reach every composable that reads them.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType

/**
 * titleRes defaults to 0, which is never a valid Android resource id, and subtitle gets a fresh
 * empty state for each instance because default arguments are evaluated on every construction.
 */
sealed class ListItem(

  val title: String? = null,

  @StringRes
  val titleRes: Int = 0,

  val subtitle: MutableState<String> = mutableStateOf(""),

  val onItemClick: (() -> Unit)? = null,

  private val itemLocation: ListItemLocation,

  val mutableItemLocation:  MutableState<ListItemLocation>? = null

) {

  /**
   * Returns the current value of mutableItemLocation when one was given, so a row's position can
   * change after creation; otherwise it falls back to the fixed itemLocation.
   */
  fun getItemLocation(): ListItemLocation {
    // Only ToggleItem passes a mutable location, so every other variant always returns its
    // constructor value.
    return mutableItemLocation?.value ?: itemLocation
  }
  /**
   * No subtitle is forwarded here, so the inherited subtitle is always a new empty state.
   */
  data class CheckmarkItem(

    val listItemType: ListItemType,

    val itemTitle: String? = null,

    @StringRes
    val itemTitleRes: Int = 0,

    val onClick: (() -> Unit)? = null,

    val isCheckedState: MutableState<Boolean>,

    val listItemLocation: ListItemLocation

  ) : ListItem(title = itemTitle, titleRes = itemTitleRes, onItemClick = onClick, itemLocation = listItemLocation)

  /**
   * Only the title and location are forwarded, so the inherited titleRes is 0, the subtitle is
   * empty and onItemClick is null; the action is reported through onActionClick with a String
   * argument.
   */
  data class InputActionItem(

    val listItemType: ListItemType? = null,

    val itemTitle: String? = null,

    val inputText: MutableState<String> = mutableStateOf(""),

    val inputHint: String = "",

    val hasActionButton: Boolean = true,

    val onActionClick: (String) -> Unit,

    val listItemLocation: ListItemLocation

  ) : ListItem(title = itemTitle, itemLocation = listItemLocation)

  /**
   * ListItem with Title, Subtitle, and optional Arrow icon
   */
  data class RegularItem(

    val listItemType: ListItemType? = null,

    val itemTitle: String? = null,

    @StringRes
    val itemTitleRes: Int = 0,

    val subTitle: MutableState<String> = mutableStateOf(""),

    val onClick: (() -> Unit)? = null,

    val hasArrow: Boolean = false,

    val listItemLocation: ListItemLocation

  ) : ListItem(title = itemTitle, titleRes = itemTitleRes, subtitle = subTitle, onItemClick = onClick, itemLocation = listItemLocation)

  /**
   * ListItem with Title, Subtitle, and Toggle
   */
  data class ToggleItem(

    val listItemType: ListItemType? = null,

    val itemTitle: String? = null,

    @StringRes
    val itemTitleRes: Int = 0,

    val subTitle: MutableState<String> = mutableStateOf(""),

    val onClick: (() -> Unit)? = null,

    val toggleCheckedState: MutableState<Boolean> = mutableStateOf(false),

    val onToggleChange: (ToggleItem, Boolean) -> Unit,

    val toggleEnabledState: MutableState<Boolean> = mutableStateOf(true),

    val listItemLocation: ListItemLocation,

    val mutableListItemLocation: MutableState<ListItemLocation>? = null

  ) : ListItem(title = itemTitle, titleRes = itemTitleRes, subtitle = subTitle, onItemClick = onClick, itemLocation = listItemLocation, mutableItemLocation = mutableListItemLocation) {

    /**
     * Sets the checked state of this toggle [ListItem]
     * @param isChecked true to set the toggle to ON, false to set the toggle to OFF
     */
    fun setToggleChecked(isChecked: Boolean) {
      // Writing the state value recomposes whatever reads toggleCheckedState, but it does not call
      // onToggleChange.
      toggleCheckedState.value = isChecked
    }

  }

}

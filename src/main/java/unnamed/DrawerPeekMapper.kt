/*
 * Maps a drawer UI mode to its peek flag; GettStateMapper applies it to the drawer subject's
 * stream.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import io.reactivex.rxjava3.functions.Function

object DrawerPeekMapper : Function<DrawerEnums.DrawerUiModes, Boolean> {
    override fun apply(drawerUiMode: DrawerEnums.DrawerUiModes): Boolean {
        return drawerUiMode.isPeek()
    }
}

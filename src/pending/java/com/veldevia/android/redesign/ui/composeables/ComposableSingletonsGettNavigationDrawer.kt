/*
 * Renders a sample navigation drawer with fixed demo data. sampleDrawer builds a UiStateManager
 * and one mutableStateOf holder per drawer section. It bundles the holders into a
 * GettNavigationDrawerState and passes that, the manager and emptyContent to GettNavigationDrawer.
 * The four items each show a different suffix kind: yellow circle, text badge, number badge and
 * blue circle. A divider holder is passed between item3 and item4.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.HeadlineItem.DataState
import com.veldevia.android.redesign.ui.composeables.ItemSuffix.BlueCircle
import com.veldevia.android.redesign.ui.composeables.ItemSuffix.NumberBadge
import com.veldevia.android.redesign.ui.composeables.ItemSuffix.TextBadge
import com.veldevia.android.redesign.ui.composeables.ItemSuffix.YellowCircle
import com.veldevia.android.redesign.ui.composeables.UserHeader.UserProfileState
import com.veldevia.gettdesign.R

internal object `ComposableSingletons$GettNavigationDrawerKt` {
    /**
     * This is passed as the drawer's last argument so that slot renders nothing.
     */
    internal val emptyContent: @Composable (() -> Unit) = {}

    /**
     * The holders are created without remember, so each recomposition of this lambda makes new
     * ones from these starting values. isDrawerVisible starts true, so the drawer shows on first
     * composition. Only item 1 gets a drawable resource; the other items pass 0 for icon. Every
     * onClick is an empty lambda, so tapping an item has no effect here. The TextBadge string is
     * shown exactly as written. GettNavigationDrawer takes its arguments by position: state first,
     * then the manager, then the content slot. Reordering them would change which parameter each
     * value fills.
     */
    internal val sampleDrawer: @Composable (() -> Unit) =
        {
            val uiStateManager = UiStateManager()
            val isDrawerVisible = mutableStateOf(true)
            val userInformation =
                mutableStateOf(
                    UserProfileState(
                        name = NativeText.Simple("John Doe"),
                        email = NativeText.Simple("demo.user@mail.example"),
                    ),
                )
            val headline =
                mutableStateOf(
                    DataState(
                        title = NativeText.Simple("Highlighted Item"),
                        subtitle = NativeText.Simple("Subtitle"),
                        iconUrl = "",
                    ),
                )
            val item1 =
                mutableStateOf(
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple("Item 1"),
                            icon = R.drawable.ic_object_camera,
                            suffix = YellowCircle,
                            onClick = {},
                        ),
                    ),
                )
            val item2 =
                mutableStateOf(
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple("Item 2"),
                            icon = 0,
                            suffix = TextBadge(text = "127,003₽"),
                            onClick = {},
                        ),
                    ),
                )
            val item3 =
                mutableStateOf(
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple("Item 3"),
                            icon = 0,
                            suffix = NumberBadge(number = 99),
                            onClick = {},
                        ),
                    ),
                )
            val divider = mutableStateOf(DividerState.Divider)
            val item4 =
                mutableStateOf(
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple("Item 4"),
                            icon = 0,
                            suffix = BlueCircle,
                            onClick = {},
                        ),
                    ),
                )
            GettNavigationDrawer(
                GettNavigationDrawerState(
                    isVisible = isDrawerVisible,
                    userInformation = userInformation,
                    headline = headline,
                    item1 = item1,
                    item2 = item2,
                    item3 = item3,
                    divider = divider,
                    item4 = item4,
                ),
                uiStateManager,
                emptyContent,
            )
        }
}

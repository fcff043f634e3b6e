package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.composeables.DrawerComposables
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import com.veldevia.android.redesign.ui.gett.state.GettStateStore
import unnamed.AppEvents
import unnamed.BiCondition
import unnamed.Condition
import unnamed.DeeplinkData
import unnamed.GettActivitySideMenuManager.MenuItemClickedParams
import unnamed.Mapper
import unnamed.Receiver

interface SideDrawerViewModelGettTogether {

    /**
     * Keeps the settings next to the flag so later steps need not look them up again.
     */
    object WithSettings : Mapper<UserSettings, Pair<Boolean, UserSettings>> by Mapper({ it.sideMenuFeatures().isEnabled() to it })

    /**
     * Gives an empty string when there is no profile or no display name.
     */
    object UserNameOf : Mapper<UserSettings, String> by Mapper({ it.userProfile()?.displayName().orEmpty() })

    object IsAction : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Action })

    object IsDeeplinkParams : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Deeplink })

    /**
     * The cast throws if the params are not a Deeplink, so apply this only after IsDeeplinkParams
     * has passed.
     */
    object ToDeeplink : Mapper<MenuItemClickedParams, DeeplinkData.Link> by Mapper({ (it as MenuItemClickedParams.Deeplink).deeplink() })

    object IsScreen : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Screen })

    /**
     * The cast throws if the params are not a Screen, so apply this only after IsScreen has
     * passed.
     */
    object ToScreenItem : Mapper<MenuItemClickedParams, DrawerComposables> by Mapper({ (it as MenuItemClickedParams.Screen).screen() })

    object IsSideDrawerRequested : Condition<GettStateStore.UiTrigger> by Condition({ it is GettStateStore.UiTrigger.SideDrawerRequested })

    /**
     * The trigger's value is ignored; every trigger fires the same side-drawer event.
     */
    object ConsumeTrigger : Receiver<GettStateStore.UiTrigger> by Receiver({ AppEvents.getInstance().onSideDrawerRequested() })

    // Equal items count as the same only if their entry texts also match
    object DrawerItemsSame : BiCondition<DrawerItem, DrawerItem> by BiCondition({ old: DrawerItem, new: DrawerItem ->
        old == new && (old as? DrawerItem.Entry)?.state()?.text() == (new as? DrawerItem.Entry)?.state()?.text()
    })

    object PairItemsSame : BiCondition<Pair<String, Int>, Pair<String, Int>> by BiCondition({ old: Pair<String, Int>, new: Pair<String, Int> ->
        old.first == new.first && old.second == new.second
    })
}

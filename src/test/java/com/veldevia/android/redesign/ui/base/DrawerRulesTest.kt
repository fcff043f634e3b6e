package com.veldevia.android.redesign.ui.base

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import unnamed.GettFlow
import unnamed.UserSessionManager

/** Rules of the drawers' base model: which open requests a rider held back by his balance gets. */
@RunWith(RobolectricTestRunner::class)
class DrawerRulesTest {

    @Test
    fun onlyADrawerFlaggedAsBlockedByTheBalanceHoldsItsOpenRequestsBack() {
        val sessionManager = GlobalContext.get().get<UserSessionManager>()
        val gettFlow = GlobalContext.get().get<GettFlow>()
        val settings = UserSettings()
        settings.activeOrders.add(Ride())
        sessionManager.persistSettings(settings)
        val blockedDrawer = DrawerController("blocked")
        val freeDrawer = DrawerController("free")
        val blocked = object : BaseGettDrawerModel(blockedDrawer, sessionManager, gettFlow, "blocked", true) {}
        val free = object : BaseGettDrawerModel(freeDrawer, sessionManager, gettFlow, "free", false) {}

        blockedDrawer.openDrawer()
        freeDrawer.openDrawer()

        // an open request that passes expands the drawer (its sheet state's expandDrawer)
        assertNull(blocked.drawerStateHolder.drawerController.collapseOrExpand.value)
        assertEquals(false, free.drawerStateHolder.drawerController.collapseOrExpand.value)
    }
}

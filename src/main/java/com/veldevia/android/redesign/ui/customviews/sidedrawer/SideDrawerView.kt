package com.veldevia.android.redesign.ui.customviews.sidedrawer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerContent
import com.veldevia.gettdesign.theme.GettTheme
import kotlin.reflect.KClass

/**
 * A Compose UI View to present the side menu
 */
class SideDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCustomComposeView<SideDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Parents drawer layout
     */
    var drawerLayout: DrawerLayout? = null

    /**
     * Open the drawer only if the layout was set for the drawer
     */
    fun openDrawer() {
        drawerLayout?.openDrawer(Gravity.START)
    }

    /**
     * Close the drawer only if the layout was set for the drawer
     */
    fun closeDrawer() {
        drawerLayout?.closeDrawer(Gravity.START)
    }

    /**
     * Lock the drawer only if the layout was set for the drawer
     */
    fun lockDrawer() {
        // This sets the lock mode for every drawer edge, while isDrawerLocked reads only the START
        // edge.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Unlock the drawer only if the layout was set for the drawer
     */
    fun unlockDrawer() {
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Is drawer locked
     */
    fun isDrawerLocked() =
        drawerLayout?.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED

    /**
     * Comparing with true makes a missing layout read as closed instead of null.
     */
    fun isDrawerOpen() = drawerLayout?.isDrawerOpen(Gravity.START) == true

    /**
     * Counts the times the drawer was shown through [onShown]; each change scrolls the list back to its first
     * item.
     */
    private val shownCount = mutableStateOf(0)

    /**
     * The legacy screens' drawer toggle showed the drawer: it opens at the profile header, as
     * GettNavigationDrawer's does.
     */
    fun onShown() {
        shownCount.value += 1
    }

    override val viewModelClass: KClass<SideDrawerViewModel> get() = SideDrawerViewModel::class

    @Composable
    override fun Content() {
        GettTheme {
            // The drawer content follows viewModel state, while opening and closing go through
            // drawerLayout.
            val listState = rememberLazyListState()
            LaunchedEffect(shownCount.value) { listState.scrollToItem(0) }
            GettNavigationDrawerContent(viewModel.drawerState, listState)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Events only route back to the drawer methods, so they do nothing while drawerLayout is
        // null.
        viewModel.menuTapped.observe(owner) { openDrawer() }
        viewModel.profileTapped.observe(owner) { closeDrawer() }
        viewModel.onCreate()
    }


}

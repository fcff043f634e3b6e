/*
 * Shows the navigation drawer content in Compose and opens, closes and locks a DrawerLayout that
 * the host supplies. The layout field starts null and is filled only by setDrawerLayout. Until
 * that call, the open, close and lock methods do nothing and both queries return false. Once
 * onCreate runs, menu clicks from the view model open the drawer and reload triggers close it.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerContent
import com.veldevia.gettdesign.theme.GettTheme
import kotlin.reflect.KClass

class SideDrawerViewGettTogether @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) : BaseCustomComposeView<SideDrawerViewModelGettTogether>(context, attrs, defStyleAttr) {

    private var drawerLayout: DrawerLayout? = null

    init {
        // The activity's drawer layout goes to the view model here; this view's own field still
        // waits for setDrawerLayout.
        if (context is BaseActivity<*>) {
            viewModel.setDrawerLayout(context.drawerLayout)
        }
    }

    @Composable
    override fun Content() {
        GettTheme {
            GettNavigationDrawerContent(viewModel.drawerState)
        }
    }

    override val viewModelClass: KClass<SideDrawerViewModelGettTogether>
        get() = SideDrawerViewModelGettTogether::class

    fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    fun isDrawerLocked(): Boolean {
        // Counts as locked only when locked closed; a drawer locked open returns false.
        return drawerLayout?.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
    }

    fun isDrawerOpen(): Boolean {
        return drawerLayout?.isDrawerOpen(Gravity.START) ?: false
    }

    fun lockDrawer() {
        // Without a gravity argument, the lock mode applies to both drawer edges.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        viewModel.menuClicks.observe(owner, Observer {
            openDrawer()
        })
        viewModel.reloadTrigger.observe(owner, Observer {
            closeDrawer()
        })
    }

    fun openDrawer() {
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    fun unlockDrawer() {
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun setDrawerLayout(drawerLayoutFromActivity: DrawerLayout?) {
        drawerLayout = drawerLayoutFromActivity
    }
}

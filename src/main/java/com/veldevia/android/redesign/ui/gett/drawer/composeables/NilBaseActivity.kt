package com.veldevia.android.redesign.ui.gett.drawer.composeables

import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel

/**
 * The activity HomeDrawer's @Preview hands to HomeDrawer: a BaseActivity with no screen of its own,
 * which the preview never starts. It is not registered in the manifest and no screen opens it.
 */
internal class NilBaseActivity : BaseActivity<BaseViewModel<*>>()

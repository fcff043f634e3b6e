/*
 * Renders the ride banner inside GettTheme from the view model's banner state and visibility; once
 * created, it also watches the view model's dialog requests and shows each non-null one as a
 * dialog on the hosting activity.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.gettdesign.theme.GettTheme
import kotlin.reflect.KClass
import unnamed.AutoFillFeature
import unnamed.Logger

class RideBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomComposeView<RideBannerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<RideBannerViewModel>
        get() = RideBannerViewModel::class

    @Composable
    override fun Content() {
        GettTheme {
            RideBanner(
                viewModel.bannerState(),
                viewModel.bannerVisibility(),
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The view's context is cast to LifecycleOwner, so a context that is not one makes this
        // throw ClassCastException.
        viewModel.dialogRequests().observe(context as LifecycleOwner) { data ->
            data ?: return@observe
            Logger.debug("onShowDialog - $data")
            // Requests arriving while the view is not hosted by a BaseActivity are dropped without
            // showing anything.
            val activity = findActivity() as? BaseActivity<*> ?: return@observe
            // The dialog takes the request's title, body and button text, along with a Handler on
            // the main looper.
            AutoFillFeature.showDialog(
                activity.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                data.title,
                data.body,
                null,
                data.button,
                activity
            )
        }
    }
}

/*
 * Backs the ride-sharing drawer. When the view is built, it inflates its layout and seeds the
 * share item view with the view model's initial state. While the drawer is open, it observes the
 * view model's share events. Each event is first tracked through RideStateDispatcher. An OpenShare
 * event then shows a share chooser through the hosting activity, and a SendShare event sends a
 * plain-text intent through the system chooser. onOpenDrawer and onCloseDrawer must alternate,
 * because only closing removes the observer that opening adds.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.ShareRideViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.AutoFillFeature
import unnamed.Logger
import unnamed.RideStateDispatcher

class ShareRideDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<ShareRideDrawerViewModel>(context, attrs, defStyleAttr) {

    val binding = ShareRideViewBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        binding.shareRideItemView.setState(viewModel.initialState())
    }


    override fun onOpenDrawer() {
        // The cast throws unless the context is a LifecycleOwner. Each call adds a new observer,
        // so two opens without a close in between would handle every event twice.
        viewModel.shareEvents().observe(context as LifecycleOwner, {
            Logger.log("onOpenShare $it")
            when (it) {
                is ShareRideDrawerViewModel.Event.OpenShare -> {
                    openShareDialog(it)
                }

                is ShareRideDrawerViewModel.Event.SendShare -> {
                    sendShareIntent(it)
                }
            }
        })
    }

    override fun onCloseDrawer() {
        // This removes every observer tied to that owner on this stream, so it also clears any
        // observers left from repeated opens.
        viewModel.shareEvents()
            .removeObservers(context as LifecycleOwner)
    }

    fun openShareDialog(openShareParams: ShareRideDrawerViewModel.Event.OpenShare) {
        RideStateDispatcher.trackOpenShare(
            openShareParams.ride,
            openShareParams.inRideState
        )
        (context as? BaseActivity<*>)?.apply {
            AutoFillFeature.showShareChooser(
                supportFragmentManager,
                Handler(Looper.getMainLooper()),
                openShareParams.userSettings.shareRideMedia.shareDialogTitle,
                openShareParams.userSettings.shareRideMedia.shareDialogText,
                null,
                openShareParams.userSettings.shareRideMedia.shareDialogSubtitle,
                this
            )
        }
    }


    fun sendShareIntent(openShareParams: ShareRideDrawerViewModel.Event.SendShare) {
        RideStateDispatcher.trackSendShare(
            openShareParams.ride,
            openShareParams.inRideState
        )
        // The share subject fills EXTRA_SUBJECT, EXTRA_TITLE and the chooser title, while the
        // share link is the only body text.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"

        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT, openShareParams.userSettings.shareRideMedia.shareSubject
        )
        shareIntent.putExtra(
            Intent.EXTRA_TITLE, openShareParams.userSettings.shareRideMedia.shareSubject
        )
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, openShareParams.shareLink
        )
        context.startActivity(Intent.createChooser(shareIntent, openShareParams.userSettings.shareRideMedia.shareSubject))
    }

    override val viewModelClass: KClass<ShareRideDrawerViewModel>
        get() = ShareRideDrawerViewModel::class


}

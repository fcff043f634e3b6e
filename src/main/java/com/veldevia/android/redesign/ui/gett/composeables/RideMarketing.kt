/*
 * Shows a full-screen dimmed overlay after a ride, with either a driver-achievement card or a
 * car-class upgrade card. The view model's visibility state picks the card. Each card is an
 * inflated view binding whose texts, images and click listeners are filled in by showTopDriver or
 * showVipUpgrade. Close taps push Unit into the view model's hideViewSubject. Share taps capture
 * the card as a bitmap and pass it to ShareImageTask, which yields a Uri that sendShareIntent
 * sends out; the upgrade card also plays a sound once per inflated root.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.RideMarketingTopDriverLayoutBinding
import com.veldevia.android.databinding.RideMarketingVipLayoutBinding
import com.veldevia.android.legacy.model.PopupDetails
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.GettAnimatedVisibility
import com.veldevia.android.redesign.ui.customviews.RideMarketingViewModel
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel
import unnamed.AchievementKeys
import unnamed.AnalyticsEventTracker
import unnamed.ApiResponse
import unnamed.AppHelper
import unnamed.AutoFillFeature
import unnamed.ShareImageTask

/**
 * Preview that renders only the theme wrapper with empty content, so no overlay is drawn.
 */
@SuppressLint("UnrememberedMutableState", "ContextCastToActivity")
@Preview
@Composable
private fun PreviewRideMarketing() {
    GettThemePreview {
    }
}

@Composable
fun RideMarketing(
    context: BaseActivity<*>,
    model: RideMarketingViewModel = koinViewModel<RideMarketingViewModel>(scope = context.koinScope()).also {
        // This default is evaluated each time RideMarketing runs without an explicit model. The
        // view model comes from the activity's Koin scope, and the lifecycle hookup and
        // composeState assignment are repeated on each such run.
        it.ConnectLifeCycle()
        it.composeState = context.composeHost
    }
) {
    GettAnimatedVisibility(
        visible = model.viewState.visibilityState.value.isVisible(),
        modifier = Modifier.fillMaxSize()
    ) {
        Box(Modifier.fillMaxSize().background(color = Color(0xCC040000)), contentAlignment = Alignment.TopStart) {
            // The visibility flag above and this branch read the same state value, so the card
            // shown always matches the variant that made the overlay visible.
            when (val state = model.viewState.visibilityState.value) {
                is RideMarketingVisibility.Vip -> VipRideMarketing(context, model, state.ride, state.isFirstRide)
                is RideMarketingVisibility.TopDriver -> TopDriverRideMarketing(context, model, state.ride, state.popupDetails)
                // Hidden adds nothing inside the dimmed box; whether the box shows at all depends
                // on isVisible() above.
                RideMarketingVisibility.Hidden -> {}
            }
        }
    }
}

@Composable
private fun TopDriverRideMarketing(
    activity: BaseActivity<*>, model: RideMarketingViewModel, ride: Ride, popupDetails: PopupDetails
) {
    // The layout is inflated once, and the lambda runs with the binding as receiver after
    // inflation and again on later recompositions. showTopDriver must therefore tolerate being
    // called repeatedly on the same binding.
    AndroidViewBinding(RideMarketingTopDriverLayoutBinding::inflate) {
        showTopDriver(activity, this, model, ride, popupDetails)
    }
}

@Composable
private fun VipRideMarketing(activity: BaseActivity<*>, model: RideMarketingViewModel, ride: Ride, isFirstRide: Boolean) {
    AndroidViewBinding(RideMarketingVipLayoutBinding::inflate) {
        showVipUpgrade(activity, this, model, ride, isFirstRide)
    }
}

/**
 * Returns null if the capture throws, and shareScreenShot then returns early. The hidden controls
 * are restored either way, because the exception is swallowed before the restore steps.
 */
private fun getTopDriverScreenBitmap(binding: RideMarketingTopDriverLayoutBinding): Bitmap? {
    // Close and share controls are hidden so they do not appear in the captured image.
    binding.topDriverImgClose.visibility = View.INVISIBLE
    binding.topDriverShareGroup.visibility = View.INVISIBLE
    binding.topDriverLblShare.visibility = View.INVISIBLE
    var bitmap: Bitmap? = null
    try {
        binding.topDriverLbl.isDrawingCacheEnabled = true
        // The copy is needed because the cache bitmap belongs to the view and is dropped once
        // caching is turned off on the next line.
        bitmap = binding.topDriverLbl.drawingCache.copy(Bitmap.Config.ARGB_8888, false)
        binding.topDriverLbl.isDrawingCacheEnabled = false
    } catch (ignored: Exception) {
    }

    binding.topDriverImgClose.visibility = View.VISIBLE
    binding.topDriverShareGroup.visibility = View.VISIBLE
    binding.topDriverLblShare.visibility = View.VISIBLE

    return bitmap
}

/**
 * Same as the top-driver capture, but of the VIP root (vipVip).
 */
private fun getVipUpgradeScreenBitmap(binding: RideMarketingVipLayoutBinding): Bitmap? {
    binding.vipImgClose.visibility = View.INVISIBLE
    binding.vipShareGroup.visibility = View.INVISIBLE
    binding.vipLblShare.visibility = View.INVISIBLE
    var bitmap: Bitmap? = null
    try {
        binding.vipVip.isDrawingCacheEnabled = true
        bitmap = binding.vipVip.drawingCache.copy(Bitmap.Config.ARGB_8888, false)
        binding.vipVip.isDrawingCacheEnabled = false
    } catch (ignored: Exception) {
    }

    binding.vipImgClose.visibility = View.VISIBLE
    binding.vipShareGroup.visibility = View.VISIBLE
    binding.vipLblShare.visibility = View.VISIBLE

    return bitmap
}

/**
 * Provider 2 sends straight to the one package it names, and only if that package is installed;
 * otherwise nothing happens. Provider 5 opens the system chooser. Any other value does nothing.
 */
private fun sendShareIntent(context: BaseActivity<*>, shareText: String, shareProvider: Int, fileUri: Uri) {
    when (shareProvider) {
        // WhatsApp
        2 -> {
            if (AppHelper.isPackageInstalled("com.whatsapp")) {
                val sendIntent = Intent("android.intent.action.SEND")
                sendIntent.type = "image/*"
                // The read-URI grant lets the receiving app open the content Uri produced by the
                // share task. Assigning flags replaces any flags already set.
                sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sendIntent.setPackage("com.whatsapp")
                context.startActivity(sendIntent)
            }
        }

        // any other app, via the system chooser
        5 -> {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            context.startActivity(Intent.createChooser(intent, "Choose your way"))
        }
    }
}

/**
 * If decoding the drawable runs out of memory, the error is swallowed and the view keeps whatever
 * image it had.
 */
private fun setImageResource(imageView: ImageView, resId: Int) {
    try {
        imageView.setImageResource(resId)
    } catch (error: OutOfMemoryError) {
    }
}

@SuppressLint("StaticFieldLeak")
private fun shareScreenShot(context: BaseActivity<*>, overlay: Bitmap?, shareText: String, shareProvider: Int) {
    // A failed capture ends here, before the progress dialog is shown.
    overlay ?: return
    val background = BitmapFactory.decodeResource(context.resources, R.drawable.top_driver_bg)
    // The task is started with the decoded background and the captured overlay. Its pre-execute
    // step shows a progress dialog. Its post-execute step hides that dialog whatever the result,
    // then shares only when the response carries data.
    val shareTask = object : ShareImageTask(background, overlay) {
        override fun onPostExecute(loaderResponse: ApiResponse) {
            super.onPostExecute(loaderResponse)
            context.hideProgressDialog()
            loaderResponse.data?.let {
                sendShareIntent(context, shareText, shareProvider, it as Uri)
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            context.showProgressDialog("shareScreenShot")
        }
    }
    AppHelper.executeTask(shareTask)
}

/**
 * popupId is compared case-insensitively against the keys in order, and the first match wins. Each
 * matching branch sets the title, subtitle, image and the text used for sharing.
 */
private fun showTopDriver(
    context: BaseActivity<*>,
    binding: RideMarketingTopDriverLayoutBinding,
    viewModel: RideMarketingViewModel,
    ride: Ride,
    popupDetails: PopupDetails
) {
    val shareText: String

    when {
        popupDetails.popupId.equals(AchievementKeys.TOP_100_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_100)
            binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_100)
            setImageResource(binding.topDriverImg, R.drawable.top100)
            shareText = context.getString(R.string.top_driver_share_text_top_100)
        }

        popupDetails.popupId.equals(AchievementKeys.TOP_10_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_10)
            binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_10)
            setImageResource(binding.topDriverImg, R.drawable.top100)
            shareText = context.getString(R.string.top_driver_share_text_top_10)
        }

        popupDetails.popupId.equals(AchievementKeys.TOP_1_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_1)
            binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_1)
            setImageResource(binding.topDriverImg, R.drawable.top1)
            shareText = context.getString(R.string.top_driver_share_text_top_1)
        }

        popupDetails.popupId.equals(AchievementKeys.TOP_10_PERCENT_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_10_percent)
            binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_10_percent)
            setImageResource(binding.topDriverImg, R.drawable.top10percent)
            shareText = context.getString(R.string.top_driver_share_text_top_10_percent)
        }

        popupDetails.popupId.equals(AchievementKeys.BIRTHDAY_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_birthday)
            binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_birthday)
            setImageResource(binding.topDriverImg, R.drawable.driverbirthday)
            shareText = context.getString(R.string.top_driver_share_text_birthday)
        }

        popupDetails.popupId.equals(AchievementKeys.BIRTHDAY_WEEK_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_birthday_week)
            binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_birthday_week)
            setImageResource(binding.topDriverImg, R.drawable.driverbirthday)
            shareText = context.getString(R.string.top_driver_share_text_birthday_week)
        }

        // The hobby variant hides the standard title and subtitle and shows the hobby group
        // instead. The payload's toString() fills both the label and the share text.
        popupDetails.popupId.equals(AchievementKeys.HOBBY_KEY, true) -> {
            binding.topDriverTxtTitle.visibility = View.INVISIBLE
            binding.topDriverTxtSubtitle.visibility = View.INVISIBLE
            binding.topDriverGroupHobby.visibility = View.VISIBLE
            binding.topDriverTxtHobby.text = popupDetails.data.toString()
            setImageResource(binding.topDriverImg, R.drawable.driverhobby)
            shareText = context.getString(R.string.top_driver_share_text_hobby, popupDetails.data.toString())
        }

        popupDetails.popupId.equals(AchievementKeys.RETURNED_DRIVER_KEY, true) -> {
            binding.topDriverTxtTitle.setText(R.string.top_driver_title_returned_driver)
            // For a returned driver, the payload is formatted into the subtitle, while the share
            // text is fixed.
            binding.topDriverTxtSubtitle.text = context.getString(R.string.top_driver_subtitle_returned_driver, popupDetails.data.toString())
            setImageResource(binding.topDriverImg, R.drawable.helloagain)
            shareText = context.getString(R.string.top_driver_share_text_returned_driver)
        }

        else -> {
            // An unknown popupId asks the view model to hide the overlay and returns before
            // analytics and listeners are set, so no appearance is tracked.
            viewModel.hideViewSubject.onNext(Unit)
            return
        }
    }

    AnalyticsEventTracker.instance.trackDriverOverlayAppears(ride, popupDetails.popupId)
    binding.topDriverImgClose.setOnClickListener { viewModel.hideViewSubject.onNext(Unit) }
    // Tapping the card itself also closes the overlay; this is the same view that the capture
    // copies.
    binding.topDriverLbl.setOnClickListener { viewModel.hideViewSubject.onNext(Unit) }
    val btn = binding.topDriverBtnShareWhatsapp
    // Installation is checked at bind time to hide the button. sendShareIntent checks again when
    // the share is sent.
    if (AppHelper.isPackageInstalled("com.whatsapp")) {
        btn.setOnClickListener {
            AnalyticsEventTracker.instance.trackDriverOverlayShareClicked(ride, "whatsapp")
            // The screenshot is taken at click time, so it reflects the texts and image currently
            // shown.
            shareScreenShot(context, getTopDriverScreenBitmap(binding), shareText, 2)
        }
    } else {
        btn.visibility = View.GONE
    }
    binding.topDriverBtnShareMore.setOnClickListener { shareScreenShot(context, getTopDriverScreenBitmap(binding), shareText, 5) }
}

private fun showVipUpgrade(
    context: BaseActivity<*>,
    binding: RideMarketingVipLayoutBinding,
    viewModel: RideMarketingViewModel,
    ride: Ride,
    isFirstRide: Boolean
) {
    AnalyticsEventTracker.instance.trackUpgradeOverlayAppears(ride)
    // If rideCarClass is null, the template is formatted with a null argument, which standard
    // formatting renders as "null".
    val shareMessage = context.getString(R.string.WaitingForTaxi_DivisionUpgrade_Share_Template, ride.rideCarClass?.name)

    // First-ride trips get a dedicated subtitle; all others get the generic template.
    if (isFirstRide) {
        binding.vipTxtSubtitle.text = context.getString(R.string.WaitingForTaxi_DivisionUpgrade_Message_FTR)
    } else {
        binding.vipTxtSubtitle.text = context.getString(R.string.WaitingForTaxi_DivisionUpgrade_Message_Template)
    }

    binding.vipImg.setImageResource(AutoFillFeature.getImageResource(ride.rideCarClass?.imageType))
    val btn = binding.vipBtnShareWhatsapp

    binding.vipImgClose.setOnClickListener { viewModel.hideViewSubject.onNext(Unit) }
    // Tapping the card root closes the overlay, like the close icon.
    binding.vipVip.setOnClickListener { viewModel.hideViewSubject.onNext(Unit) }
    if (AppHelper.isPackageInstalled("com.whatsapp")) {
        btn.setOnClickListener {
            AnalyticsEventTracker.instance.trackUpgradeOverlayShareClicked(ride, "whatsapp")
            shareScreenShot(context, getVipUpgradeScreenBitmap(binding), shareMessage, 2)
        }
    } else {
        btn.visibility = View.GONE
    }
    binding.vipBtnShareMore.setOnClickListener { shareScreenShot(context, getVipUpgradeScreenBitmap(binding), shareMessage, 5) }

    //sound effect
    if (binding.root.getTag(R.raw.upgrade_diviision) != null) return
    // Reaching here means no pool is tagged on this root yet. The tag is keyed by the sound's
    // resource id, so later re-binds of the same root return at the guard above instead of playing
    // again.
    val soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
    binding.root.setTag(R.raw.upgrade_diviision, soundPool)
    // The pool is released when the root leaves the window, and the listener removes itself. The
    // tag is not cleared here.
    binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            soundPool.release()
        }
    })
    val mgr = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    // The volume is the music stream's level as a fraction of its maximum, used for both channels.
    // For example, level 9 of 15 gives 0.6. Without an AudioManager the volume is 0, so playback
    // is silent.
    val streamVolume = mgr?.let { it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / it.getStreamMaxVolume(AudioManager.STREAM_MUSIC) } ?: 0f
    // Loading is asynchronous, so playback waits for the load-complete callback below.
    val soundId = soundPool.load(context, R.raw.upgrade_diviision, 0)
    // Silent and vibrate ringer modes skip playback. Otherwise the sound plays once, with no loop,
    // at normal rate and priority 1.
    soundPool.setOnLoadCompleteListener { _, _, _ ->
        if (mgr != null && mgr.ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return@setOnLoadCompleteListener
        } else if (mgr != null && mgr.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return@setOnLoadCompleteListener
        } else {
            soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f)
        }
    }
}

/*
 * Shows one of two marketing popups over a screen, either a "top driver" popup picked by popup id
 * or a VIP class-upgrade popup, in response to LiveData events from RideMarketingViewModel. The
 * showViewEvent observer hides the other popup and fills in the requested one; hideViewEvent,
 * close taps and background taps all go through hideViews, which also releases the upgrade sound.
 * A share tap captures the visible popup as a bitmap with its controls hidden and passes it with a
 * background image to ShareImageTask. That task's Uri result goes to shareImage, which launches
 * WhatsApp or the system chooser. shareUri remembers that Uri so cleanupShareFile can revoke the
 * read grant and delete the file after an OK result.
 */
package com.veldevia.android.redesign.ui.customviews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.RideMarketingLayoutBinding
import com.veldevia.android.legacy.model.PopupDetails
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.setVisibleOrGone as setVisible
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import java.io.File
import kotlin.reflect.KClass
import com.veldevia.android.redesign.ui.gett.composeables.RideMarketingVisibility
import unnamed.AnalyticsTracker
import unnamed.AutoFillFeature
import unnamed.ApiResponse
import unnamed.Logger
import unnamed.ShareImageTask as MergeBitmapsTask
import unnamed.PhoneDialer
import unnamed.TopDriverPopupType

/**
 * The context must be a LifecycleOwner, because init casts it without a check and throws
 * ClassCastException otherwise; sharing with a result callback also needs it to be a BaseActivity.
 */
class RideMarketingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCustomView<RideMarketingViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this view.
     */
    val binding: RideMarketingLayoutBinding =
        RideMarketingLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val viewModelClass: KClass<RideMarketingViewModel>
        get() = RideMarketingViewModel::class

    /**
     * Set by shareImage and read by cleanupShareFile; only the most recent Uri is kept, and
     * nothing here clears it after cleanup.
     */
    var shareUri: Uri? = null

    /**
     * Owns the pool created in showVipUpgrade, which must be released before it is replaced or the
     * view is hidden.
     */
    private var upgradeSoundPool: SoundPool? = null

    private fun releaseUpgradeSound() {
        upgradeSoundPool?.release()
        upgradeSoundPool = null
    }

    /**
     * Null when the context is not a BaseActivity; shareImage then falls back to startActivity and
     * no result arrives to trigger cleanup. AndroidX requires this registration before the owner
     * reaches STARTED, so the view must be built early, for example while the activity is inflated
     * in onCreate.
     */
    val shareLauncher =
        (context as? BaseActivity<*>)?.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) cleanupShareFile()
        }

    init {
        // Both popups start hidden, so nothing shows until a show event arrives.
        hideViews()
        viewModel.showViewEvent.observe((context as LifecycleOwner), {
            Logger.debug("showView - $it")
            // While touch exploration such as a screen reader is on, show events are dropped, so
            // neither popup ever appears.
            if (!AccessibilityUtils.isTouchExplorationEnabled(context)) {
                when (it) {
                    is RideMarketingVisibility.TopDriver -> {
                        // Both visibility setters also toggle this view, so this hides the whole
                        // view and showTopDriverPopup makes it visible again; the order keeps the
                        // view shown.
                        setVipUpgradeVisibility(false)
                        showTopDriverPopup(it.ride, it.popupDetails)
                    }
                    is RideMarketingVisibility.Vip -> {
                        setTopDriverVisibility(false)
                        showVipUpgrade(it.ride, it.isFirstRide)
                    }
                    // Hidden comes on hideViewEvent.
                    else -> Unit
                }
            }
        })

        viewModel.hideViewEvent.observe((context as LifecycleOwner), {
            Logger.debug("hideView")
            hideViews()
        })
    }

    /**
     * Returns an immutable ARGB_8888 copy of the popup layout, or null if anything throws, for
     * example when the drawing cache is null. INVISIBLE rather than GONE keeps the layout
     * positions, so the capture matches the screen without the controls.
     */
    private fun getTopDriverScreenBitmap(): Bitmap? {
        var res: Bitmap?

        // Hide the controls so they are not part of the captured image
        binding.topDriverImgClose.visibility = INVISIBLE
        binding.topDriverShareGroup.visibility = INVISIBLE
        binding.topDriverLblShare.visibility = INVISIBLE

        try {
            binding.topDriverLayout.isDrawingCacheEnabled = true
            // A copy is taken because the cache bitmap belongs to the view and is discarded once
            // the cache is disabled on the next line.
            res = binding.topDriverLayout.drawingCache.copy(Bitmap.Config.ARGB_8888, false)
            binding.topDriverLayout.isDrawingCacheEnabled = false
        } catch (e: Exception) {
            res = null
        }

        binding.topDriverImgClose.visibility = VISIBLE
        binding.topDriverShareGroup.visibility = VISIBLE
        binding.topDriverLblShare.visibility = VISIBLE

        return res
    }

    /**
     * Same capture as getTopDriverScreenBitmap, applied to the VIP layout and its controls.
     */
    private fun getVipUpgradeScreenBitmap(): Bitmap? {
        var res: Bitmap?

        // Hide the controls so they are not part of the captured image
        binding.vipImgClose.visibility = INVISIBLE
        binding.vipShareGroup.visibility = INVISIBLE
        binding.vipLblShare.visibility = INVISIBLE

        try {
            binding.vipUpgradeLayout.isDrawingCacheEnabled = true
            res = binding.vipUpgradeLayout.drawingCache.copy(Bitmap.Config.ARGB_8888, false)
            binding.vipUpgradeLayout.isDrawingCacheEnabled = false
        } catch (e: Exception) {
            res = null
        }

        binding.vipImgClose.visibility = VISIBLE
        binding.vipShareGroup.visibility = VISIBLE
        binding.vipLblShare.visibility = VISIBLE

        return res
    }

    /**
     * Hiding either popup also hides this whole view, so it must be called before showing the
     * other popup, never after.
     */
    private fun setTopDriverVisibility(isVisible: Boolean) {
        this.setVisible(isVisible)
        binding.topDriverLayout.setVisible(isVisible)
    }

    private fun setVipUpgradeVisibility(isVisible: Boolean) {
        this.setVisible(isVisible)
        binding.vipUpgradeLayout.setVisible(isVisible)
    }

    /**
     * Single exit path for both popups: the hide event, close and background taps, and an
     * unrecognised top-driver id all end here.
     */
    fun hideViews() {
        releaseUpgradeSound()
        setTopDriverVisibility(false)
        setVipUpgradeVisibility(false)
    }

    /**
     * The Uri path is treated as a file path, so the file is deleted only when that path names an
     * existing file; the revoke is skipped when the context is not a BaseActivity.
     */
    fun cleanupShareFile() {
        shareUri?.let { uri ->
            (context as? BaseActivity<*>)?.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val path = uri.path
            path?.let {
                val file = File(it)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    /**
     * shareUri is stored before the provider check, so it is set even when nothing launches.
     * Provider 2 launches only if WhatsApp is installed, 5 always opens the chooser, and any other
     * value does nothing. Assigning flags replaces all flags with the read grant.
     */
    fun shareImage(shareText: String, shareProvider: Int, uriToImage: Uri?) {
        var shareIntent: Intent

        shareUri = uriToImage

        when (shareProvider) {
            // WhatsApp
            2 -> {
                if (PhoneDialer.isPackageInstalled("com.whatsapp")) {
                    shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        putExtra(Intent.EXTRA_STREAM, uriToImage)
                        putExtra(Intent.EXTRA_TEXT, shareText)
                        setPackage("com.whatsapp")
                    }
                    // Prefers the launcher so an OK result reaches cleanupShareFile.
                    shareLauncher?.launch(shareIntent) ?: context.startActivity(shareIntent)
                    return
                }
            }
            // Any app, via the system chooser
            5 -> {
                shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    putExtra(Intent.EXTRA_STREAM, uriToImage)
                    putExtra(Intent.EXTRA_TEXT, shareText)
                }
                val chooserIntent = Intent.createChooser(shareIntent, "Choose your way")
                shareLauncher?.launch(chooserIntent) ?: context.startActivity(chooserIntent)
                return
            }
        }
    }

    /**
     * An OutOfMemoryError from a large drawable is swallowed, leaving the ImageView with whatever
     * it showed before.
     */
    fun setImageSafely(imageView: ImageView, resId: Int) {
        try {
            imageView.setImageResource(resId)
        } catch (ex: OutOfMemoryError) {
            // Do nothing
        }
    }

    /**
     * A null overlay, meaning the capture failed, ends the share silently. Both popups use
     * top_driver_bg as the background bitmap.
     */
    @SuppressLint("StaticFieldLeak")
    fun shareWithOverlay(overlay: Bitmap?, shareText: String, shareProvider: Int) {
        if (overlay == null) return

        val backgroundImage = BitmapFactory.decodeResource(resources, R.drawable.top_driver_bg)
        PhoneDialer.executeTask(ShareImageTask(backgroundImage, overlay, shareText, shareProvider))
    }

    /**
     * Title, subtitle and hobby group are reset on every call because the HOBBY branch changes
     * them. popupId is compared ignoring case against each TopDriverPopupType constant, and the
     * first match wins; an unmatched id hides everything and returns before analytics and
     * listeners are set.
     */
    fun showTopDriverPopup(ride: Ride, popupDetails: PopupDetails) {
        // Captured by the share listeners below, so each click shares the text of the latest
        // popup.
        var shareText = ""
        setTopDriverVisibility(true)
        binding.topDriverTxtTitle.visibility = VISIBLE
        binding.topDriverTxtSubtitle.visibility = VISIBLE
        binding.topDriverGroupHobby.visibility = GONE

        when {
            popupDetails.popupId.equals(TopDriverPopupType.TOP_100, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_100)
                binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_100)
                setImageSafely(binding.topDriverImg, R.drawable.top100)
                shareText = context.getString(R.string.top_driver_share_text_top_100)
            }
            popupDetails.popupId.equals(TopDriverPopupType.TOP_10, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_10)
                binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_10)
                setImageSafely(binding.topDriverImg, R.drawable.top100)
                shareText = context.getString(R.string.top_driver_share_text_top_10)
            }
            popupDetails.popupId.equals(TopDriverPopupType.TOP_1, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_1)
                binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_1)
                setImageSafely(binding.topDriverImg, R.drawable.top1)
                shareText = context.getString(R.string.top_driver_share_text_top_1)
            }
            popupDetails.popupId.equals(TopDriverPopupType.TOP_10_PERCENT, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_top_10_percent)
                binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_top_10_percent)
                setImageSafely(binding.topDriverImg, R.drawable.top10percent)
                shareText = context.getString(R.string.top_driver_share_text_top_10_percent)
            }
            popupDetails.popupId.equals(TopDriverPopupType.BIRTHDAY, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_birthday)
                binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_birthday)
                setImageSafely(binding.topDriverImg, R.drawable.driverbirthday)
                shareText = context.getString(R.string.top_driver_share_text_birthday)
            }
            popupDetails.popupId.equals(TopDriverPopupType.BIRTHDAY_WEEK, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_birthday_week)
                binding.topDriverTxtSubtitle.setText(R.string.top_driver_subtitle_birthday_week)
                setImageSafely(binding.topDriverImg, R.drawable.driverbirthday)
                shareText = context.getString(R.string.top_driver_share_text_birthday_week)
            }
            popupDetails.popupId.equals(TopDriverPopupType.HOBBY, true) -> {
                binding.topDriverTxtTitle.visibility = INVISIBLE
                binding.topDriverTxtSubtitle.visibility = INVISIBLE
                binding.topDriverGroupHobby.visibility = VISIBLE
                // The hobby text and the share text both come from popupDetails.data through
                // toString().
                binding.topDriverTxtHobby.text = popupDetails.data.toString()
                setImageSafely(binding.topDriverImg, R.drawable.driverhobby)
                shareText = context.getString(R.string.top_driver_share_text_hobby, popupDetails.data.toString())
            }
            popupDetails.popupId.equals(TopDriverPopupType.RETURNED_DRIVER, true) -> {
                binding.topDriverTxtTitle.setText(R.string.top_driver_title_returned_driver)
                binding.topDriverTxtSubtitle.text = context.getString(R.string.top_driver_subtitle_returned_driver, popupDetails.data.toString())
                setImageSafely(binding.topDriverImg, R.drawable.helloagain)
                shareText = context.getString(R.string.top_driver_share_text_returned_driver)
            }
            else -> {
                hideViews()
                return
            }
        }

        // Reached only for a recognised popup id.
        AnalyticsTracker.getInstance().trackTopDriverPopupShown(ride, popupDetails.popupId)

        // Listeners are set again on every show, replacing the old ones so they capture the
        // current ride and shareText.
        binding.topDriverImgClose.setOnClickListener {
            hideViews()
        }

        binding.topDriverLayout.setOnClickListener {
            hideViews()
        }

        val btnShareWhatsapp = binding.topDriverBtnShareWhatsapp
        // When WhatsApp is missing the button is hidden, and nothing here sets it back to VISIBLE
        // on a later show.
        if (PhoneDialer.isPackageInstalled("com.whatsapp")) {
            btnShareWhatsapp.setOnClickListener {
                AnalyticsTracker.getInstance().trackTopDriverShare(ride, "whatsapp")
                shareWithOverlay(getTopDriverScreenBitmap(), shareText, 2)
            }
        } else {
            btnShareWhatsapp.visibility = GONE
        }

        // Provider 5 opens the system chooser; unlike the WhatsApp button, no analytics event is
        // sent here.
        binding.topDriverBtnShareMore.setOnClickListener {
            shareWithOverlay(getTopDriverScreenBitmap(), shareText, 5)
        }
    }

    fun showVipUpgrade(ride: Ride, isFirstRide: Boolean) {
        setVipUpgradeVisibility(true)
        AnalyticsTracker.getInstance().trackVipUpgradeShown(ride)

        // A null rideCarClass passes null to the format string, which renders as the text "null".
        val shareText = context.getString(R.string.WaitingForTaxi_DivisionUpgrade_Share_Template, ride.rideCarClass?.name)

        if (isFirstRide) {
            binding.vipTxtSubtitle.text = context.getString(R.string.WaitingForTaxi_DivisionUpgrade_Message_FTR)
        } else {
            binding.vipTxtSubtitle.text = context.getString(R.string.WaitingForTaxi_DivisionUpgrade_Message_Template)
        }

        // The image resource comes from AutoFillFeature for the ride's car class image type, which
        // may be null.
        binding.vipImg.setImageResource(AutoFillFeature.getImageResource(ride.rideCarClass?.imageType))

        binding.vipImgClose.setOnClickListener {
            hideViews()
        }

        binding.vipUpgradeLayout.setOnClickListener {
            hideViews()
        }

        val btnShareWhatsapp = binding.vipBtnShareWhatsapp
        if (PhoneDialer.isPackageInstalled("com.whatsapp")) {
            btnShareWhatsapp.setOnClickListener {
                AnalyticsTracker.getInstance().trackVipUpgradeShare(ride, "whatsapp")
                shareWithOverlay(getVipUpgradeScreenBitmap(), shareText, 2)
            }
        } else {
            btnShareWhatsapp.visibility = GONE
        }

        binding.vipBtnShareMore.setOnClickListener {
            shareWithOverlay(getVipUpgradeScreenBitmap(), shareText, 5)
        }

        // Releasing first keeps repeated shows from leaking an earlier pool.
        releaseUpgradeSound()
        // At most 2 simultaneous streams on the music stream; the last argument is the
        // sample-rate-conversion quality.
        val soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
        upgradeSoundPool = soundPool
        val audioManager = (context as? BaseActivity<*>)?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // The play volume is the stream volume's share of its maximum. With no AudioManager it is 0f.
        val volume = audioManager?.let { it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / it.getStreamMaxVolume(AudioManager.STREAM_MUSIC) } ?: 0f

        // load is asynchronous, so playback waits for the load-complete listener.
        val soundId = soundPool.load(context, R.raw.upgrade_diviision, 0)

        // Ringer modes 0 and 1 are the platform's silent and vibrate modes; with no AudioManager
        // both checks are false, so play runs at the 0f volume.
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            val silent = audioManager?.ringerMode == 0
            val vibrate = audioManager?.ringerMode == 1

            if (!silent && !vibrate) {
                // Example: stream volume 5 of a maximum 15 gives about 0.33 on both channels;
                // priority 1, loop 0 plays once, and rate 1f is normal speed.
                soundPool.play(soundId, volume, volume, 1, 0, 1f)
            }
        }
    }

    /**
     * Wraps the base task taken from the unnamed package with a progress dialog and the final
     * share step; bmp1 is the background and bmp2 the captured popup.
     */
    inner class ShareImageTask(bmp1: Bitmap, bmp2: Bitmap, private val shareText: String, private val shareProvider: Int) : MergeBitmapsTask(bmp1, bmp2) {

        override fun onPreExecute() {
            super.onPreExecute()
            (context as? BaseActivity<*>)?.showProgressDialog("shareScreenShot")
        }

        /**
         * Shares only when the task produced data and this view is still VISIBLE, so closing the
         * popup during the task cancels the share. The data is cast to Uri without a check.
         */
        override fun onPostExecute(loaderResponse: ApiResponse) {
            super.onPostExecute(loaderResponse)
            (context as? BaseActivity<*>)?.hideProgressDialog()

            if (loaderResponse.data != null && visibility == VISIBLE) {
                shareImage(shareText, shareProvider, loaderResponse.data as Uri)
            }
        }
    }
}

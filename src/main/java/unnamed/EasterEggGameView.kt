/*
 * Shows two bobbing tap targets and a delayed close button over a taxi-search view, only when the
 * feature flag is on, FtuGate is not blocked and the close button has not been tapped before.
 * showGameTriggers makes the triggers visible, fades them in, starts endless up-and-down animators
 * and posts the close button on a main-looper handler. hideGameTriggers and stopAnimations undo
 * this, and detaching from the window runs both through resetGame. The gameVisible flag keeps a
 * second show from restarting anything, and gameOpened, once set, blocks every later show for this
 * view.
 */
package unnamed

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.veldevia.android.databinding.RideFlowMapAreaLayoutBinding
import com.veldevia.android.redesign.extentions.toPx
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView

class EasterEggGameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: RideFlowMapAreaLayoutBinding =
        RideFlowMapAreaLayoutBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * True after a show call passes its gate, false after any hide; it decides whether hide
     * touches the views and whether show rebuilds them.
     */
    private var gameVisible = false
    /**
     * Created on first show, on the main looper; it holds the pending close-button post that
     * stopAnimations removes.
     */
    private var handler: Handler? = null
    private var triggerAnimator1: ObjectAnimator? = null
    private var triggerAnimator2: ObjectAnimator? = null
    /**
     * Set only by a close-button tap and never cleared here, so it stops the triggers for the rest
     * of this view's life.
     */
    private var gameOpened: Boolean = false

    /**
     * gameVisible starts false, so this call only keeps the flag false and leaves the triggers at
     * their layout visibility.
     */
    init {
        hideGameTriggers()
        gameVisible = false
    }

    /**
     * A context that merely wraps a BaseActivity is not unwrapped and gives null.
     */
    val activity: BaseActivity<*>?
        get() = if (context is BaseActivity<*>) {
            context as BaseActivity<*>
        } else {
            null
        }

    /**
     * Also cancels any running alpha fades, and removes every pending handler post, so a scheduled
     * close button never appears after this call.
     */
    fun stopAnimations() {
        triggerAnimator1?.cancel()
        triggerAnimator2?.cancel()
        triggerAnimator1 = null
        triggerAnimator2 = null

        binding.gameTrigger1.animate().cancel()
        binding.gameTrigger2.animate().cancel()
        binding.closeGameTrigger.animate().cancel()

        handler?.removeCallbacksAndMessages(null)
    }

    fun createTriggerAnimator(
        trigger: View,
        point1: Int,
        point2: Int,
        duration: Int
    ): ObjectAnimator {
        // For positive inputs the sweep runs from the negated converted point1, above the rest
        // position, to converted point2 below it; for example 40 and 70 sweep from -toPx(40) to
        // toPx(70).
        val startY = (if (point1 < 0) point1.toPx(context) else (-point1.toPx(context))).toFloat()
        val endY = (if (point2 < 0) (-point2.toPx(context)) else (point2.toPx(context))).toFloat()
        return ObjectAnimator.ofFloat(trigger, View.TRANSLATION_Y, startY, endY).apply {
            // With INFINITE and REVERSE the trigger bounces between the two offsets until
            // cancelled.
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            setDuration(duration.toLong())
        }
    }

    fun stopTaxiSearch() {
        binding.lookingForTaxiView.cancelAnimator()
    }

    /**
     * The views are changed only while shown, but the flag is cleared either way.
     */
    fun hideGameTriggers() {
        if (gameVisible) {
            stopAnimations()

            binding.gameTrigger1.visibility = GONE
            binding.gameTrigger2.visibility = GONE
            binding.closeGameTrigger.visibility = GONE
        }
        gameVisible = false
    }

    fun onGameAccessStateChanged(gameAccessState: GameOverlayState) {
        Logger.log("onGameAccessState - $gameAccessState")
        when (gameAccessState) {
            is GameOverlayState.Show -> {
                showGameTriggers(
                    onOpenGameCallback = gameAccessState.onOpenGameCallback,
                    onCloseCallback = gameAccessState.onCloseCallback
                )
            }

            is GameOverlayState.Hide -> hideGameTriggers()
        }
    }

    fun setSearchMode(mode: LookingForTaxiView.Mode) {
        binding.lookingForTaxiView.handleMode(mode)
    }

    fun resetGame() {
        hideGameTriggers()
        binding.lookingForTaxiView.stopCurrentRide()
    }

    /**
     * When the triggers are already visible, a repeat call changes nothing, so the click listeners
     * keep the callbacks from the first call.
     */
    fun showGameTriggers(
        onOpenGameCallback: () -> Unit,
        onCloseCallback: () -> Unit,
    ) {
        if (FeatureFlags.isEasterEggGameEnabled && !FtuGate.isBlocked() && !gameOpened) {
            if (!gameVisible) {
                // Clears animators, fades and posts left from an earlier show before new ones
                // start.
                stopAnimations()
                binding.gameTrigger1.visibility = VISIBLE
                binding.gameTrigger2.visibility = VISIBLE
                binding.closeGameTrigger.visibility = GONE

                binding.gameTrigger1.setOnClickListener { onOpenGameCallback() }
                binding.gameTrigger2.setOnClickListener { onOpenGameCallback() }

                binding.gameTrigger1.animate()
                    .alpha(1f)
                    .setDuration(SHOW_DELAY_MS)
                    .start()
                binding.gameTrigger2.animate()
                    .alpha(1f)
                    .setDuration(SHOW_DELAY_MS)
                    .start()

                // Different start offsets (40 and 20) and durations (1000 and 1500 ms) keep the
                // two triggers out of step.
                triggerAnimator1 =
                    createTriggerAnimator(binding.gameTrigger1, 40, 70, TRIGGER_DURATION_1)
                triggerAnimator2 =
                    createTriggerAnimator(binding.gameTrigger2, 20, 70, TRIGGER_DURATION_2)

                triggerAnimator1?.start()
                triggerAnimator2?.start()

                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                // The close button appears 5000 ms later unless a hide or detach removes this post
                // first.
                handler?.postDelayed(
                    { showCloseButton(onCloseCallback) },
                    CLOSE_DELAY_MS
                )
            }
            gameVisible = true
        }
    }

    private fun showCloseButton(onCloseCallback: () -> Unit) {
        binding.closeGameTrigger.visibility = VISIBLE
        binding.closeGameTrigger.animate().alpha(1f).setDuration(SHOW_DELAY_MS).start()

        // gameOpened is set before hiding, so later Show states are ignored.
        binding.closeGameTrigger.setOnClickListener {
            gameOpened = true
            onCloseCallback()
            hideGameTriggers()
        }
    }

    /**
     * SHOW_DELAY_MS is the 1.5 s fade length, CLOSE_DELAY_MS the 5 s wait before the close button,
     * and the trigger values one sweep in ms.
     */
    companion object {
        private const val SHOW_DELAY_MS = 1500L
        private const val CLOSE_DELAY_MS = 5000L
        private const val TRIGGER_DURATION_1 = 1000
        private const val TRIGGER_DURATION_2 = 1500
    }

    /**
     * Stops the endless animators and the pending post so they do not outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetGame()
    }

    fun setLookingForTaxiViewCallback(callback: MapCallback) {
        binding.lookingForTaxiView.setCallback(callback)
    }
}

/*
 * Runs a 3D game in a GL surface beside a HUD that follows the status of a ride. The Compose
 * screen asks obtainGlView for the surface, and a background thread builds the texture atlas;
 * tryApplyAtlas hands the atlas to the renderer once both exist. Renderer events are posted to the
 * main thread into onEvent, which updates the score, plays sounds and shows the game-over overlay.
 * Ride status from the view model passes through a LaunchedEffect into onStateChangedLocally,
 * which picks a stage from 1 to 4 and either binds a HUD section or finishes the activity. The
 * flags started, gameOver and rideStage are shared across these paths and decide which overlay and
 * button appear.
 */
package com.veldevia.android.redesign.ui.game.gl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.braze.support.StringUtils
import com.veldevia.android.R
import com.veldevia.android.databinding.GameTopViewBinding
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.game.GameActivityViewModel
import com.veldevia.android.redesign.ui.game.gl.composeables.Game3DScreen
import com.veldevia.gettdesign.util.gettColor
import kotlin.reflect.KClass
import unnamed.Analytics
import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.FinishActivityParams
import unnamed.Game3DScreenUiState
import unnamed.GameGLSurfaceView
import unnamed.GameMedia
import unnamed.GameScoreProvider
import unnamed.GameSounds
import unnamed.GameSprites
import unnamed.Logger
import unnamed.RideState

class Game3DActivity : BaseActivity<GameActivityViewModel>(), GameScoreProvider {

    companion object {
        /**
         * The flag is read back in onCreateHook and pushed to the view model's foregroundSubject;
         * a missing extra reads as false.
         */
        fun launch(context: Activity, isFake: Boolean) {
            val intent = Intent(context, Game3DActivity::class.java).apply {
                putExtra("extra_fake_ride", isFake)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Created once by obtainGlView and reused after that; it stays null until the Compose screen
     * asks for it, so every use is null-safe.
     */
    private var glView: GameGLSurfaceView? = null
    /**
     * Null until the HUD layout is inflated, so events that arrive earlier update only the score
     * field and hudState, not the views.
     */
    private var hudBinding: GameTopViewBinding? = null
    
    /**
     * Carries renderer events, the finished atlas and the delayed pause and navigation tasks;
     * onDestroy clears it so none of them run after the activity is gone.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var gameAudio: GameSounds? = null

    /**
     * Set from ScoreChanged events and reset to 0 only by a new game; on a crash it is compared
     * with the stored highest score.
     */
    override var score: Int = 0
    /**
     * Flips to true once, on the first starter tap, and is never cleared.
     */
    private var started = false
    /**
     * Set on a crash, or on pause during a started game, and cleared only by restartGame; while it
     * is true, touches no longer release the engine's touch.
     */
    private var gameOver = false
    /**
     * 1 waiting, 2 active, 3 driver arrived, 4 cancelled or rejected, which finishes the activity.
     * It comes from RideState first and may then be replaced by the ride's status string.
     */
    private var rideStage = 1
    
    private var atlas: TextureAtlasBuilder.Atlas? = null
    /**
     * Ensures the atlas is queued to the renderer only once, although tryApplyAtlas runs both when
     * the atlas arrives and when the view is created.
     */
    private var atlasPending = false
    private var hudMode = 1 // 1 waiting, 2 active/driving
    /**
     * Makes bindInitialHud run once, although both LaunchedEffects call it.
     */
    private var mediaBound = false

    // HUD bounds; touches outside them release the game's touch
    private val hudRect = Rect()

    /**
     * Shared Compose state; its callbacks are wired before setContent so the screen sees them from
     * its first composition.
     */
    private val hudState = Game3DScreenUiState()

    /**
     * Posted 5 s after a crash so the crash keeps animating, then the renderer draws only on
     * request; restartGame cancels it.
     */
    private val pauseRunnable = Runnable {
        glView?.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        gameAudio = GameSounds(this)

        hudState.onStartAction = ::onStarterTapped
        // Reset sends Unit into the view model's backClicks.
        hudState.onResetAction = {
            viewModel.backClicks.onNext(Unit)
        }
        // The bounds arrive as floats and are truncated to ints for the hit test in
        // dispatchTouchEvent.
        hudState.onBoundsChanged = {
            hudRect.set(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt())
        }

        setContent {
            // Compose-side copy of the binding, so the effects below relaunch when the HUD is
            // inflated.
            val hudBinding = remember { mutableStateOf<GameTopViewBinding?>(null) }
            ComposeActivity(state = viewModel.state) { _, _, _ ->
                Game3DScreen(
                    state = hudState,
                    glViewFactory = ::obtainGlView,
                    onHudInflated = { b ->
                        this@Game3DActivity.hudBinding = b
                        hudBinding.value = b
                    },
                )
            }
            // Fills titles and scores from the settings media as soon as the HUD exists, even
            // before any ride status arrives.
            LaunchedEffect(hudBinding.value) {
                val b = hudBinding.value ?: return@LaunchedEffect
                bindInitialHud(b, getGameMedia())
            }

            // bind ride data once both the HUD and RideStatus are ready,
            // not only when RideStatus changes
            LaunchedEffect(
                hudBinding.value,
                viewModel.state.onRideStatusChange.value,
            ) {
                // Returns early until both the binding and a ride status are present. If the
                // status arrives first, the effect runs again when the binding appears.
                val b = hudBinding.value ?: return@LaunchedEffect
                val (rideStatus, media) = viewModel.state
                    .onRideStatusChange.value
                    ?: return@LaunchedEffect
                // Because of mediaBound, whichever effect reaches bindInitialHud first decides
                // which GameMedia fills the titles; later calls do nothing.
                bindInitialHud(b, media)
                onStateChangedLocally(b, rideStatus.state, rideStatus.ride, media)
            }
        }

        // Builds the atlas off the main thread and posts the result back, so atlas and glView are
        // only read and written on the main thread.
        Thread({
            val builtAtlas = TextureAtlasBuilder.buildAtlas(
                resources, GameSprites.atlasSources()
            )
            mainHandler.post {
                atlas = builtAtlas
                tryApplyAtlas()
            }
        }, "game3d-atlas").start()
    }

    override fun onCreateHook() {
        viewModel.foregroundSubject.onNext(intent.getBooleanExtra("extra_fake_ride", false))
    }

    override fun createViewModelProvider(): KClass<GameActivityViewModel> =
        GameActivityViewModel::class

    /**
     * Returns the cached view so recomposition never creates a second surface. Renderer events are
     * posted to mainHandler, so onEvent and the HUD views it touches run on the main thread.
     */
    private fun obtainGlView(): GameGLSurfaceView {
        glView?.let { return it }
        val view = GameGLSurfaceView(this)
        view.renderer.setEventListener { event ->
            mainHandler.post { onEvent(event) }
        }
        glView = view
        tryApplyAtlas()
        return view
    }

    /**
     * Needs both the atlas and the view, so whichever arrives last triggers it. requestRender
     * draws a frame so the atlas shows even when rendering only on request.
     */
    private fun tryApplyAtlas() {
        if (atlasPending) return
        val currentAtlas = atlas ?: return
        val view = glView ?: return
        atlasPending = true
        view.queueEvent {
            view.renderer.setAtlas(currentAtlas)
        }
        view.requestRender()
    }

    // region Lifecycle

    override fun onPause() {
        super.onPause()
        // Leaving the screen in the middle of a game counts as game over; onResume then shows the
        // interrupted overlay. The engine's pause is queued before the surface itself pauses.
        if (started && !gameOver) gameOver = true
        glView?.let { view ->
            view.queueEvent { view.renderer.getEngine().pause() }
            view.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        glView?.onResume()
        // Shows the interrupted overlay only if no game-over text is visible. For example, a crash
        // followed by backgrounding keeps the crash overlay with its play-again button.
        if (gameOver && started && hudBinding?.gameOver?.visibility != View.VISIBLE) hudBinding?.let { showFailed(it) }
    }

    override fun onDestroy() {
        // Drops pending pause and navigation tasks and any renderer events still queued.
        mainHandler.removeCallbacksAndMessages(null)
        gameAudio?.release()
        gameAudio = null
        super.onDestroy()
    }

    // endregion

    // region Game events

    internal fun onEvent(event: GameEvent) {
        when (event) {
            is GameEvent.ScoreChanged -> {
                score = event.score
                hudBinding?.scoreboard?.scoreValue?.text = event.score.toString()
            }

            is GameEvent.PickupCollected -> {
                gameAudio?.playPickup()
                hudState.pickupCount.value += 1
            }

            is GameEvent.Crashed -> {
                gameAudio?.playCrash()
                // Saves the highest score only when it is beaten, before showGameOver reads it
                // back into the HUD.
                if (AppProfile.getInstance().highestScore < score) {
                    AppProfile.getInstance().saveHighestScore(score)
                }
                gameOver = true
                hudState.crashCount.value += 1
                hudBinding?.let { showGameOver(it) }
                // Lets the game keep rendering continuously for 5000 ms after the crash.
                mainHandler.postDelayed(pauseRunnable, 5000)
            }

            is GameEvent.LevelUp -> Unit
        }
    }

    // endregion

    // region HUD state

    private fun onStateChangedLocally(
        binding: GameTopViewBinding,
        state: RideState,
        ride: Ride,
        media: GameMedia,
    ) {
        Logger.log("Game3D onStateChangedLocally to state $state")
        // First guess from RideState, which updateStage may replace. For example, LookingForTaxi
        // gives 1, but a status of "Confirmed" then makes it 2. An unknown status keeps the
        // RideState value.
        val newStage = when (state) {
            RideState.DriverArrived -> 3
            RideState.LookingForTaxi -> 1
            else -> 2
        }
        rideStage = newStage
        updateStage(ride.status)
        dispatchStage(binding, ride, media)
    }

    private fun dispatchStage(binding: GameTopViewBinding, ride: Ride, media: GameMedia) {
        // Tracked on every status change, before the HUD is bound.
        Analytics.getInstance().trackGameRideStatus(
            ride.status,
            score,
            AppProfile.getInstance().highestScore,
            ride.id,
        )
        when (rideStage) {
            1 -> bindWaitingState(binding, ride)
            2 -> bindActiveState(binding, media, ride)
            3 -> bindArrivedState(binding, ride)
            // Stage 4 ends the activity with RESULT_OK and the ride in the result intent.
            4 -> viewModel.state.finishActivity(
                FinishActivityParams(
                    Activity.RESULT_OK, Intent().apply { putExtra("PARAM_RIDE", ride) },
                )
            )
        }
    }

    private fun updateStage(status: String?) {
        // Maps the server status string to a stage; for example, "Rejected" gives 4.
        rideStage = when (status) {
            "Request", "CareReq",
            "FleetRouting", "Routing", "FleetCareReq",
                -> 1

            "Confirmed" -> 2
            "Waiting" -> 3
            "Cancelled", "Rejected" -> 4
            else -> rideStage
        }
    }

    private fun bindWaitingState(binding: GameTopViewBinding, ride: Ride) {
        if (hudMode != 1) {
            hudMode = 1
        }

        binding.rideStatus.gettingTaxi.setTextOrGone(
            ride.rideCarClass?.messages?.radarScreenTitle,
            R.string.game_getting_taxi
        )

        // The waiting stage shows only the getting-taxi view and hides driver details.
        binding.separator.setVisible()
        binding.rideStatus.rideStatusView.setGone()
        binding.rideStatus.root.setVisible()
        binding.rideStatus.gettingTaxiView.setVisible()
        binding.driverDetails.root.setGone()
    }

    private fun bindActiveState(binding: GameTopViewBinding, media: GameMedia, ride: Ride) {
        if (hudMode != 2) {
            hudMode = 2
        }
        binding.separator.setVisible()
        binding.rideStatus.root.setVisible()
        binding.rideStatus.gettingTaxiView.setGone()
        // Tinted textPrimary while active; bindArrivedState uses iconInteractive instead.
        binding.rideStatus.rideStatusView.backgroundTintList = ColorStateList
            .valueOf(
                gettColor(com.veldevia.gettdesign.R.attr.textPrimary)
            )

        // An ETA above zero fills the template. For example, "Arriving in %{minutes} min" with
        // etaMinutes 4 gives "Arriving in 4 min", matched case-sensitively. Zero or a negative ETA
        // shows the ride's status message instead.
        binding.rideStatus.rideStatus.text = if (ride.etaMinutes > 0) {
            media.etaTemplate.replace("%{minutes}", ride.etaMinutes.toString(), false)
        } else {
            ride.statusMessage
        }
        binding.rideStatus.rideStatusView.setVisible()

        bindDriverInfo(binding, ride)
    }

    private fun bindArrivedState(binding: GameTopViewBinding, ride: Ride) {
        binding.separator.setVisible()

        binding.rideStatus.rideStatusView.backgroundTintList = ColorStateList
            .valueOf(gettColor(com.veldevia.gettdesign.R.attr.iconInteractive))
        binding.rideStatus.rideStatus.setTextOrGone(
            ride.rideCarClass?.messages?.arrivedScreenTitle,
            R.string.game_taxi_arrived
        )
        binding.rideStatus.rideStatusView.setVisible()

        bindDriverInfo(binding, ride)

        // If the driver arrives while the game-over text is up, play again is removed and the
        // screen closes after 3 s.
        if (binding.gameOver.visibility == View.VISIBLE) {
            binding.playAgainButton.setGone()
            scheduleNavigation()
        }
    }

    private fun bindInitialHud(binding: GameTopViewBinding, media: GameMedia) {
        if (mediaBound) return
        mediaBound = true

        hudState.instructions.value = media.instructions

        binding.scoreboard.scoreTitle.text = media.scoreTitle
        binding.scoreboard.highestTitle.text = media.bestScoreTitle
        // The current score starts from a string resource, and the best score comes from the
        // stored profile.
        binding.scoreboard.scoreValue.text = getString(R.string.game_score_initial_value)
        binding.scoreboard.highestValue.text = AppProfile.getInstance().highestScore.toString()

        binding.rideStatus.loading.indeterminateDrawable
            .setColorFilter(
                gettColor(com.veldevia.gettdesign.R.attr.textPrimary),
                PorterDuff.Mode.SRC_IN
            )

        glView?.requestRender()
    }

    private fun bindDriverInfo(binding: GameTopViewBinding, ride: Ride) {
        // Driver details are filled at most once: when they are already visible, later driver
        // changes are ignored. A null driver leaves them hidden until a later status change.
        if (binding.driverDetails.root.visibility == View.VISIBLE) return
        val driver = ride.driver ?: return

        if (driver.name.isNullOrEmpty() == false) {
            binding.driverDetails.driverName.text = driver.name
        }

        if (driver.licenseNumber.isNullOrEmpty() == false) {
            binding.driverDetails.carNumber.text = driver.licenseNumber
            binding.driverDetails.carNumber.setVisible()
        }
        if (driver.carType.isNullOrEmpty() == false) {
            binding.driverDetails.carType.text = driver.carType
            binding.driverDetails.carType.setVisible()
        }
        // The separator appears only when both the car number and the car type are visible.
        if (binding.driverDetails.carNumber.visibility == View.VISIBLE && binding.driverDetails.carType.visibility == View.VISIBLE) {
            binding.driverDetails.carInfoSeparator.setVisible()
        }
        // Reads ride.driver at click time; a null or empty phone does not dial.
        binding.driverDetails.callDriverButton.setOnClickListener {
            ride.driver?.phone?.let { phone ->
                StringUtils.ifNonEmpty(phone) { nonEmptyPhone -> AppHelper.dialPhone(this, nonEmptyPhone) }
            }
        }

        binding.driverDetails.root.setVisible()
    }

    @SuppressLint("SetTextI18n")
    private fun showGameOver(binding: GameTopViewBinding) {
        // Refreshes the best-score label, which the crash handler may just have raised.
        Analytics.getInstance().trackGameOver(score, AppProfile.getInstance().highestScore)
        hudState.showDim.value = true
        binding.scoreboard.highestValue.text = AppProfile.getInstance().highestScore.toString()

        val media = getGameMedia()
        binding.gameOver.text = media.gameOverText
        binding.gameOver.setVisible()

        // Once the driver has arrived, no play-again button is offered; navigation follows after 3
        // s.
        if (rideStage == 3) {
            scheduleNavigation()
            return
        }

        binding.playAgainButton.text = media.playAgainText
        binding.playAgainButton.setOnClickListener {
            restartGame(binding, newGame = true)
        }
        binding.playAgainButton.setVisible()
    }

    @SuppressLint("SetTextI18n")
    private fun showFailed(binding: GameTopViewBinding) {
        hudState.showDim.value = true
        val media = getGameMedia()
        binding.gameOver.text = media.interruptedText
        binding.gameOver.setVisible()

        binding.scoreboard.highestValue.text = AppProfile.getInstance().highestScore.toString()

        if (rideStage == 3) {
            scheduleNavigation()
            return
        }

        binding.playAgainButton.text = media.continueText
        binding.playAgainButton.setOnClickListener {
            restartGame(binding, newGame = false)
        }
        binding.playAgainButton.setVisible()
    }

    /**
     * Falls back to a default GameMedia when there are no user settings or no game media.
     */
    private fun getGameMedia() = Settings.getUserSettings()?.gameMedia ?: GameMedia()

    // endregion

    // region Input

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only on ACTION_DOWN during play: a tap outside the HUD rect releases the engine's touch.
        // The event is still dispatched normally in every case.
        if (!gameOver && ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (!hudRect.contains(ev.x.toInt(), ev.y.toInt())) {
                glView?.let { view ->
                    view.queueEvent { view.renderer.getEngine().releaseTouch() }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // endregion

    // region Game flow

    private fun onStarterTapped() {
        // Only the first tap starts the engine and switches to continuous rendering.
        if (!started) {
            started = true
            hudState.showStarter.value = false
            glView?.let { view ->
                view.queueEvent { view.renderer.getEngine().start() }
                view.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            }
        }
    }

    /**
     * newGame true resets the score to 0; false keeps it, which is how continue works after an
     * interruption.
     */
    private fun restartGame(binding: GameTopViewBinding, newGame: Boolean) {
        Analytics.getInstance().trackGameOverPlayAgain(score, AppProfile.getInstance().highestScore)
        hudState.showDim.value = false
        binding.gameOver.setGone()
        binding.playAgainButton.setGone()

        if (newGame) {
            score = 0
            binding.scoreboard.scoreValue.text = "0"
        }

        gameOver = false
        // Cancels a pending pause so rendering does not drop to on-request mode in the middle of
        // the new game.
        mainHandler.removeCallbacks(pauseRunnable)

        glView?.let { view ->
            view.queueEvent {
                view.renderer.getEngine().restart(newGame)
            }
            view.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        }
    }

    private fun scheduleNavigation() {
        // Delays the exit by 3000 ms so the game-over or arrived message stays readable.
        mainHandler.postDelayed({ navigateAfterDelay() }, 3000)
    }

    private fun navigateAfterDelay() {
        // Finishing is left to the view model's state.
        viewModel.state.onFinishActivity()
    }

    // endregion

}

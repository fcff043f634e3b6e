/*
 * Runs a tap-to-switch-lanes mini-game while it shows the live status of a ride, and closes itself
 * when the ride is cancelled or shortly after the game ends once the driver has arrived.
 * setContent builds the screen from an inflated ActivityGameBinding. Once both the binding and a
 * ride status exist, a LaunchedEffect runs setupGame a single time and then onRideStateChanged on
 * every status change. Tapping the starter block starts a Timer whose ticks post scrollStep to the
 * UI thread, which moves dashes and obstacles, adds time score and checks collisions with the
 * taxi. The gameEnded flag is shared by the tick, touch handling and the pause/resume hooks, and
 * the first tick that sees it set cancels the timer.
 */
package com.veldevia.android.redesign.ui.game

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.widget.ConstraintSet
import com.braze.support.StringUtils
import com.veldevia.android.R
import com.veldevia.android.databinding.ActivityGameBinding
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.gettdesign.util.gettColor
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import unnamed.AnalyticsEventTracker
import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.CollidableView
import unnamed.FinishActivityParams
import unnamed.GameAssets
import unnamed.GameMedia
import unnamed.GameView
import unnamed.Logger
import unnamed.RideState
import unnamed.ScreenHelper
import unnamed.dp

class GameActivity: BaseActivity<GameActivityViewModel>(), GameView {
    companion object {
        /**
         * Starts this screen and stores fakeRide under "extra_fake_ride", which onCreateHook reads
         * back; a missing extra is read as false.
         */
        fun launch(context: Activity, fakeRide: Boolean) {
            val gameIntent = Intent(context, GameActivity::class.java).apply {
                putExtra("extra_fake_ride", fakeRide)
            }
            context.startActivity(gameIntent)
        }
    }

    override fun createViewModelProvider(): KClass<GameActivityViewModel> = GameActivityViewModel::class

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            composeContent(this@GameActivity)
        }
    }

    override fun onCreateHook() {
        // Forwards the launch flag to the view model once; what the view model does with it is
        // decided there.
        viewModel.foregroundSubject.onNext(intent.getBooleanExtra("extra_fake_ride", false))
    }

    /**
     * Current score: +1 for each tick that comes more than 200 ms after the last time point, +10
     * for each good obstacle collected.
     */
    override var score = 0
    /**
     * Time of the last time-based score point; startGame resets it so that a paused or finished
     * game gains no points for the idle time.
     */
    private var lastScoreTimeMillis = 0L
    private var gameEnded = false
    /**
     * Set only by onPause when it interrupts a running game, so onResume can tell a pause from a
     * crash and offer "continue" instead of nothing.
     */
    private var endedByPause = false

    private val badTag = "bad"
    private val goodTag = "good"

    private var binding: ActivityGameBinding? = null

    /**
     * Pixels that dashes and obstacles move down on each timer tick, so it also sets the game
     * speed; it starts at 4 and goes up by one per level.
     */
    private var scrollStep = 4
    /**
     * Duration in ms of the taxi's lane-switch animation, kept at 1200 / scrollStep: 300 ms at
     * step 4, 240 ms at step 5, so the taxi switches faster as the road speeds up.
     */
    private var scrollInterval = 1200L / scrollStep
    /**
     * Topmost dash so far; a dash that scrolls off the bottom is moved to just above this one and
     * then becomes the new topmost.
     */
    private var dashLine: View? = null

    private val bufferPx = 150
    private val dashMarginDp = 24
    private val dashGap = 300.dp
    /**
     * Stays at this value until addDashLines reads the real display height.
     */
    private var screenHeight = 100
    private var dashLines = ArrayList<View>()

    private var obstacles = ArrayList<CollidableView>()
    private val rowCount = 3
    private val obstacleSpacing = 500.dp // vertical gap between consecutive obstacles
    private val assetIds = createAssetList()

    private var gameTimer = Timer()
    /**
     * Tick period in ms of the scroll timer; each tick moves everything by scrollStep pixels.
     */
    private val timerPeriod = 3L

    private val obstacleSize = 80.dp
    private val dashHeight = 150.dp
    private val dashWidth = 24.dp
    /**
     * Highest obstacle placed so far; recycleObstacle stacks the next obstacle above it while it
     * is still off the top of the screen.
     */
    private var lastObstacle: CollidableView? = null

    private val halfObstacle = obstacleSize / 2

    /**
     * Ride phases as plain ints; gameState picks which status views updateForRideState shows.
     */
    private val stateSearching = 1
    private val stateAssigned = 2
    private val stateArrived = 3
    private val stateCancelled = 4

    private var gameState = stateSearching //current state of the game
    private var viewState = stateSearching  //the state of the game ui that was already created

    /**
     * Hit rect of the back button, filled in by LayoutListener; taps inside it do not move the
     * taxi.
     */
    private var exclusionRect = Rect()
    private var screenWidth = 0f
    /**
     * Left and right translationX targets of the taxi, set by LayoutListener after the first
     * layout.
     */
    private var minX = 0f
    private var maxX = 0f

    private var sounds: SoundPlayer? = null

    /**
     * Plays the game's sound effects, cycling through the collect sounds on each call.
     */
    class SoundPlayer(c: Context) {
        /**
         * One MediaPlayer per collect sound; all ten players stay prepared until onDestroy
         * releases them.
         */
        val sound1 = MediaPlayer.create(c, R.raw.g1)
        val sound2 = MediaPlayer.create(c, R.raw.g2)
        val sound3 = MediaPlayer.create(c, R.raw.g3)
        val sound4 = MediaPlayer.create(c, R.raw.g4)
        val sound5 = MediaPlayer.create(c, R.raw.g5)
        val sound6 = MediaPlayer.create(c, R.raw.g6)
        val sound7 = MediaPlayer.create(c, R.raw.g7)
        val sound8 = MediaPlayer.create(c, R.raw.g8)
        val sound9 = MediaPlayer.create(c, R.raw.g9)

        val gameOverSound = MediaPlayer.create(c, R.raw.gameover)

        /**
         * Index of the last sound played, cycling 1..9; it starts at 0, so the first call plays
         * sound1.
         */
        var counter = 0

        fun playSound () {
            val th = Thread {
                // Wraps after the ninth sound: the tenth call sets counter to 10, which becomes 1
                // and plays sound1 again.
                counter++
                if (counter > 9) counter = 1
                when (counter) {
                    1 -> {
                        sound1.start()
                    }
                    2 -> {
                        sound2.start()
                    }
                    3 -> {
                        sound3.start()
                    }
                    4 -> {
                        sound4.start()
                    }
                    5 -> {
                        sound5.start()
                    }
                    6 -> {
                        sound6.start()
                    }
                    7 -> {
                        sound7.start()
                    }
                    8 -> {
                        sound8.start()
                    }
                    else -> {
                        sound9.start()
                    }
                }
            }
            th.run()
        }

        fun playGameOver () {
            val th = Thread {
                gameOverSound.start()
            }
            th.run()
        }
    }

    /**
     * Copies GameAssets.All into a mutable list; obstacles pick a random drawable from it with
     * equal odds per entry.
     */
    private fun createAssetList(): ArrayList<Int> =
        ArrayList(GameAssets.All)

    @Composable
    private fun composeGameView(activity: GameActivity, binding: MutableState<ActivityGameBinding?>, values: PaddingValues, g: SheetState, vf: CoroutineScope) {
        // Inflates the XML layout inside Compose; the update block hands the binding to
        // composeContent's state and wires the views through setupGameBinding.
        AndroidViewBinding(ActivityGameBinding::inflate) {
            bindComposeBinding(binding, activity, this)
        }
    }

    private fun bindComposeBinding(binding: MutableState<ActivityGameBinding?>, activity: GameActivity, binding1: ActivityGameBinding) {
        // Writing the state makes composeContent recompose, which restarts its LaunchedEffect with
        // the binding now present.
        binding.value = binding1
        activity.setupGameBinding(binding1)
    }

    private fun onStartGameClick(binding: ActivityGameBinding, activity: GameActivity, binding1: ActivityGameBinding, view: View) {
        // The starter block is removed rather than hidden, so this listener can only fire once per
        // activity.
        binding.root.removeView(binding.starterBlock)
        binding.startGameToastLayout.toastCard.setGone()
        activity.startGame(binding1)
    }

    private fun onStartButtonClick(activity: GameActivity, view: View) {
        // The back button only emits on the view model's backClicks stream; leaving the screen is
        // handled there.
        activity.viewModel.backClicks.onNext(Unit)
    }

    private fun startGame(binding: ActivityGameBinding) {
        // Resetting the score clock here keeps the first tick after a start or restart from
        // counting the idle time as points.
        lastScoreTimeMillis = System.currentTimeMillis()
        startScrollTimer(binding)
    }

    private fun scrollOnUiThread(binding: ActivityGameBinding) {
        runOnUiThread {
            scrollStep(binding)
        }
    }

    fun restartGame(binding: ActivityGameBinding, isNewGame: Boolean) {
        // Tracked with the score before any reset, so a new game still reports the score it is
        // replacing.
        AnalyticsEventTracker.getInstance().trackGameRestart(score, AppProfile.getInstance().getHighestScore())

        binding.endGameDim.setGone()
        binding.gameTopView.gameOver.setGone()
        binding.gameTopView.playAgainButton.setGone()

        if (isNewGame) {
            // A new game clears the score; continuing after a pause keeps it and only restarts the
            // timer.
            score = 0
            binding.gameTopView.scoreboard.scoreValue.text = "0"
        }

        // The speed always returns to the base, even when continuing, and the threshold is the
        // next step above the score. With a kept score of 250 the next level comes at 300.
        nextLevelScore = (score / baseThreshold + 1) * baseThreshold
        // Back to the base speed and lane-switch time of 300 ms, whatever level was reached
        // before.
        scrollStep = 4
        updateMoveInterval()
        gameEnded = false

        startGame(binding)
    }

    private fun mapRideStatusToState(status: String?) {
        // Overrides the state derived from RideState when the raw status string is known; any
        // other string, including null, keeps the current gameState.
        gameState = when (status) {
            "CareReq", "FleetRouting", "Request", "Routing", "FleetCareReq" -> stateSearching
            "Confirmed" -> stateAssigned
            "Waiting" -> stateArrived
            "Cancelled", "Rejected" -> stateCancelled
            else -> gameState
        }
    }


    /**
     * One timer tick, run on the UI thread: it scores time, scrolls the dashes and then scrolls
     * and collision-checks each obstacle.
     */
    private fun scrollStep(binding: ActivityGameBinding) {
        if (gameEnded) {
            // The timer stops on the first tick after gameEnded is set, whether by a crash or by
            // onPause.
            gameTimer.cancel()
            return  // Stop scrolling after game ends
        }
        // Dashes scroll even before any obstacles exist; dashLines holds dashCount + 1 views, so
        // indices 0..dashCount cover every dash built by addDashLines.
        updateScoreByTime(binding)
        // Move dash lines
        if (dashCount > 0) {
            for (i in 0..dashCount) {
                // A dash more than half its height below the screen goes one dash plus one gap
                // above the topmost dash, which keeps the road marks evenly spaced without ever
                // creating new views.
                dashLines[i].y += scrollStep
                if (dashLines[i].y > screenHeight + dashHeight / 2) {
                    dashLines[i].y = (dashLine?.y ?: 0f) - (dashHeight + dashGap)
                    dashLine = dashLines[i]
                }
            }
        }

        //if the list of obstacles is empty nothing to do yet right now
        if (obstacles.size == 0) return

        // Update Y for all obstacles
        val size = obstacles.size
        // The loop bound is read once before the loop, and the index check guards against the list
        // having become shorter during it.
        for (i in 0 until size) {
            val obstacle = if (obstacles.size > i) obstacles[i] else break

            // Each obstacle is moved first and then checked, so a hit is tested at its new
            // position.
            obstacle.y += scrollStep

            checkCollision(binding, obstacle)

            // Off-screen?, reuse for new obstacle
            if (obstacle.y >  screenHeight + halfObstacle ) {
                // The obstacle goes to the end of the list with a new image and a position above
                // the screen. The return means that at most one obstacle is recycled per tick, and
                // the obstacles after it in the list do not move on that tick.
                obstacles.remove(obstacle)
                recycleObstacle(obstacle)
                return
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateScoreByTime(binding: ActivityGameBinding) {
        // The check is strictly greater: with a tick every 3 ms a point is added on the first tick
        // more than 200 ms after the last point, about five points a second.
        val currentTimeMillis = System.currentTimeMillis()
        // Update score every 200ms
        if (currentTimeMillis > lastScoreTimeMillis +
            200
        ) {
            score += 1
            binding.gameTopView.scoreboard.scoreValue.text = score.toString()
            lastScoreTimeMillis = currentTimeMillis
        }
    }

    private fun startScrollTimer(binding: ActivityGameBinding) {
        gameTimer.cancel()
        // Any earlier timer is cancelled first, because a cancelled Timer cannot be rescheduled
        // and restarts need a new one; the task only posts work, so the views are touched only on
        // the UI thread.
        gameTimer = Timer().also { timer ->
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    scrollOnUiThread(binding)
                }
            }, 0, timerPeriod)
        }
    }

    private fun updateMoveInterval() {
        scrollInterval = (1200L / scrollStep)

    }

    @SuppressLint("SetTextI18n")
    private fun checkCollision(binding: ActivityGameBinding, obstacle: CollidableView) {
        if (gameEnded) return

        // Only the obstacle's bottom edge is tested: a hit needs that edge to be strictly inside
        // the taxi's vertical span.
        val obstacleBottom = obstacle.y + obstacle.height
        val isYOverlap = obstacleBottom < binding.taxi.y + binding.taxi.height && obstacleBottom > binding.taxi.y

        // If Y ranges overlap
        if (isYOverlap) {

            // X Overlap
            val obstacleX = obstacle.x
            // The four tests cover the obstacle's left edge inside the taxi, its right edge
            // inside, the obstacle covering the taxi's left edge and the obstacle covering its
            // right edge, so any horizontal overlap, containment included, counts.
            var doesXOverlap = (obstacleX >= binding.taxi.x && obstacleX <= binding.taxi.x + binding.taxi.width)
                    || (obstacleX + obstacle.width >= binding.taxi.x && obstacleX + obstacle.width <= binding.taxi.x + binding.taxi.width)

            doesXOverlap = doesXOverlap
                    || (obstacleX <= binding.taxi.x && obstacleX + obstacle.width >= binding.taxi.x)
                    || (obstacleX + obstacle.width >= binding.taxi.x + binding.taxi.width && obstacleX <= binding.taxi.x + binding.taxi.width)

            // Collision detected
            if (doesXOverlap && !obstacle.hasCollide) {
                // hasCollide makes each obstacle count once, even though it stays inside the taxi
                // for many ticks; recycleObstacle clears it.
                obstacle.hasCollide = true
                // The shrink animation is posted, so it starts after the current tick has moved
                // and checked the other obstacles.
                obstacle.clearAnimation()
                obstacle.post {
                    shrinkObstacle(obstacle)
                }

                if (obstacle.tag == goodTag) {
                    sounds?.playSound()
                    score += 10
                    binding.gameTopView.scoreboard.scoreValue.text = score.toString()

                    // Levels up once the score reaches the threshold. At 95, collecting +10 gives
                    // 105; 105 / 100 = 1, so the threshold becomes 200, the step becomes 5 and the
                    // switch time becomes 240 ms.
                    if (score / nextLevelScore > 0) {
                        nextLevelScore += baseThreshold
                        scrollStep++
                        updateMoveInterval()
                    }
                } else {
                    // Any obstacle not tagged good ends the game; the best score is saved before
                    // showEndGame reads it back for display.
                    sounds?.playGameOver()
                    if (AppProfile.getInstance().getHighestScore() < score) {
                        AppProfile.getInstance().saveHighestScore(score)
                    }
                    gameEnded = true
                    showEndGame(binding, loadGameMedia())
                }
            }
        }
    }

    fun setupGame(binding: ActivityGameBinding, gameMedia: GameMedia) {
        // Set up once: later ride status changes only update the ride views.
        if (sounds != null) return
        // Builds the road, the three obstacles, the texts and the sounds once; sounds doubles as
        // the flag that marks the setup as done.
        binding.startGameToastLayout.startGameText.text = gameMedia.startGameText

        addDashLines(binding)
        addObstacleRow(binding)

        bindGameTexts(binding, gameMedia)

        sounds = SoundPlayer(this)

        updateMoveInterval()
    }

    @Composable
    private fun composeContent(activity: GameActivity) {
        // Holds the inflated binding across recompositions; it is null until AndroidViewBinding
        // has inflated the layout.
        val composeBinding: MutableState<ActivityGameBinding?> = remember {
            mutableStateOf(null)
        }
        ComposeActivity(activity.viewModel.uiState()) { values, g, vf ->
            activity.composeGameView(
                activity,
                composeBinding,
                values,
                g,
                vf
            )
        }
        val holderBinder = composeBinding.value
        val rideStatus =
            activity.viewModel.uiState().onRideStatusChange.value
        // Keyed on both the binding and the status pair, so it reruns when the binding first
        // appears and on each new ride status, and does nothing while either is null.
        LaunchedEffect(holderBinder, rideStatus) {
            composeBinding.value?.let { binding ->
                activity.viewModel.uiState().onRideStatusChange.value?.let {
                    activity.setupGame(binding, it.second)
                    activity.onRideStateChanged(
                        binding,
                        it.first.state,
                        it.first.ride,
                        it.second
                    )
                }
            }
        }
    }

    private fun setupGameBinding(binding: ActivityGameBinding) {
        this.binding = binding
        // Sizes that depend on the layout (screen width, taxi limits, the back button rect) are
        // read in LayoutListener, once the views are measured.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(
                binding,
                this
            )
        )

        binding.starterBlock.setOnClickListener {
            onStartGameClick(binding, this, binding, it)
        }

        binding.backButton.setOnClickListener {
            onStartButtonClick(this, it)
        }

        // Tints the status spinner with the theme's primary text colour.
        binding.gameTopView.rideStatus.loading.indeterminateDrawable.setColorFilter(gettColor(com.veldevia.gettdesign.R.attr.textPrimary), PorterDuff.Mode.SRC_IN)
    }

    private fun addDashLines(binding: ActivityGameBinding) {
        val metrics = DisplayMetrics()
        // The full display height is used, so dashes are recycled against the device screen height
        // rather than the height of the root view.
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels

        //Adding first One
        var prev = View(this).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.dash_line)
        }

        // Added at index 0, so it is drawn beneath everything else in the root.
        binding.root.addView(prev, 0)
        ConstraintSet().apply {
            clone(binding.root)
            constrainHeight(prev.id, dashHeight)
            constrainWidth(prev.id, dashWidth)
            connect(prev.id, ConstraintSet.BOTTOM, R.id.root, ConstraintSet.BOTTOM)
            connect(prev.id, ConstraintSet.START, R.id.root, ConstraintSet.START)
            connect(prev.id, ConstraintSet.END, R.id.root, ConstraintSet.END)
            applyTo(binding.root)
        }
        // Number of dash heights that fit on the screen; with a height of 2400 and a dash height
        // of 450 it is 5.
        dashCount = screenHeight / dashHeight
        dashLines.add(prev)

        //Adding others above it
        val upperLimit = dashCount - 1
        // Adds dashCount more dashes, each a gap above the one before, so with dashCount 5 there
        // are six dashes at indices 0..5 and the last one added becomes dashLine.
        if (upperLimit > 0) {
            for (i in 0..upperLimit) {
                val dash = View(this).apply {
                    id = View.generateViewId()
                    setBackgroundResource(R.drawable.dash_line)
                }

                binding.root.addView(dash)
                ConstraintSet().apply {
                    clone(binding.root)
                    constrainHeight(dash.id, dashHeight)
                    constrainWidth(dash.id, dashWidth)
                    connect(dash.id, ConstraintSet.BOTTOM, prev.id, ConstraintSet.TOP, dashGap)
                    connect(dash.id, ConstraintSet.START, R.id.root, ConstraintSet.START)
                    connect(dash.id, ConstraintSet.END, R.id.root, ConstraintSet.END)
                    applyTo(binding.root)
                }
                dashLines.add(dash)
                dashLine = dash
                prev = dash
            }
        }
    }

    /**
     * Highest index in dashLines used by scrollStep; addDashLines sets it, so the default only
     * applies before setup.
     */
    var dashCount = 4

    private fun addObstacleRow(binding: ActivityGameBinding) {
        //Random obstacles side selector
        val sides = ArrayList<Int>()
        var i = 1
        // Builds rowCount obstacles one above the other, each on a random side, but never all of
        // them on the same side.
        while (i <= rowCount) {
            var side = if (Random.nextBoolean()) ConstraintSet.START else ConstraintSet.END
            sides.add(side)

            //if all sides are same we need to swap one of them
            if (sides.filter { it == side }.size == rowCount) {
                // Only the last obstacle can trigger this, when all rowCount sides match: three
                // STARTs send the third to END and three ENDs send it to START. The list keeps the
                // original side.
                side = if (sides.filter { it == ConstraintSet.START }.isNullOrEmpty()) {
                    ConstraintSet.START
                } else {
                    ConstraintSet.END
                }
            }

            addObstacle(binding, i, side, assetIds)
            i++
        }
    }

    private fun addObstacle(binding: ActivityGameBinding, iteration: Int, orientation: Int, assetsArray: ArrayList<Int>) {
        val obstacle = CollidableView(this)
        obstacle.id = View.generateViewId()

        // Picks any asset with equal odds; only game_block_icon is tagged bad, every other image
        // is collectable.
        val obstacleRes = assetsArray[Random.nextInt(0, assetsArray.size)]

        obstacle.setBackgroundResource(obstacleRes)
        obstacle.tag = if (obstacleRes == R.drawable.game_block_icon) badTag else goodTag
        binding.root.addView(obstacle)

        ConstraintSet().apply {
            clone(binding.root)
            constrainHeight(obstacle.id, obstacleSize)
            constrainWidth(obstacle.id, obstacleSize)
            // Obstacle n sits n × obstacleSpacing above the bottom edge, so the first row starts
            // spaced out and stacked upward.
            connect(obstacle.id, ConstraintSet.BOTTOM, R.id.root, ConstraintSet.BOTTOM, obstacleSpacing * iteration)
            // The side margin fixes the lane; recycling changes only y, so an obstacle keeps its
            // lane for good.
            connect(obstacle.id, orientation, R.id.root, orientation, 30.dp)
            applyTo(binding.root)
        }
        // Keeps obstacles above the dashes, which were added at index 0.
        obstacle.bringToFront()
        obstacles.add(obstacle)
        lastObstacle = obstacle
    }

    private fun recycleObstacle(obstacle: CollidableView) {
        // Reuses the view with a new random image and a new tag, so the good/bad mix follows the
        // asset list on every pass.
        val randomGameAssetIndex = Random.nextInt(0, assetIds.size)
        val newBackground = assetIds[randomGameAssetIndex]

        obstacle.setBackgroundResource(newBackground)
        obstacle.tag = if (newBackground == R.drawable.game_block_icon) badTag else goodTag

        val randomOffset = (100..200).random(Random).dp
        // Starts one obstacle size plus a random gap above the top edge; with a size of 240 and a
        // gap of 300 that is -540.
        var nextObsScreen = -(obstacleSize + randomOffset).toFloat()

        // If the last obstacle is still above the screen, its y is added so the new one stacks
        // above it: -540 with a last y of -100 becomes -640, keeping obstacles apart.
        lastObstacle?.let {
            if (it.y < 0) {
                nextObsScreen += it.y
            }
        }

        obstacle.y = nextObsScreen

        // Undoes the shrink from a collision; the 1 ms animation also replaces any running scale
        // animation on the view.
        obstacle.animate().scaleY(1f).scaleX(1f).setDuration(1).start()

        obstacle.hasCollide = false
        obstacles.add(obstacle)
        lastObstacle = obstacle
    }

    /**
     * Score that triggers the next speed increase; it grows by baseThreshold each level and
     * restartGame recomputes it.
     */
    private var nextLevelScore = 100

    private val baseThreshold = 100

    @SuppressLint("SetTextI18n")
    private fun bindGameTexts(binding: ActivityGameBinding, gameMedia: GameMedia) {
        // Sets the drawing order so the taxi, the top bar and the back button appear over the
        // obstacles added earlier.
        binding.taxi.bringToFront()
        binding.gameTopView.root.bringToFront()

        binding.backButton.bringToFront()

        binding.gameTopView.scoreboard.scoreTitle.text = gameMedia.scoreTitle
        binding.gameTopView.scoreboard.highestTitle.text = gameMedia.highScoreTitle
        binding.gameTopView.scoreboard.scoreValue.text = getString(R.string.game_score_initial_value)
        binding.gameTopView.scoreboard.highestValue.text = AppProfile.getInstance().getHighestScore().toString()
    }

    private fun onRideStateChanged(binding: ActivityGameBinding, rideState: RideState, ride: Ride, g: GameMedia) {
        Logger.log("onStateChangedLocally to state $rideState")
        // Gives a first guess from the RideState enum; anything other than searching or arrived
        // counts as assigned, and the raw status string checked next can still override it.
        gameState = when (rideState) {
            RideState.LookingForTaxi -> stateSearching
            RideState.DriverArrived -> stateArrived
            else -> stateAssigned
        }

        mapRideStatusToState(ride.status)

        updateForRideState(binding, ride, g)
    }

    /**
     * Reads the game texts from user settings, with a default GameMedia when there are none.
     */
    private fun loadGameMedia(): GameMedia = Settings.getUserSettings()?.gameMedia ?: GameMedia()

    private fun bindDriverInfo(binding: ActivityGameBinding, ride: Ride) {
        val bindingResources = binding.gameTopView
        // Binds the driver only while the card is hidden, so it is filled once per assigned or
        // arrived phase; showSearchingState hides it again so a new driver is bound.
        if (bindingResources.driverDetails.root.visibility != View.VISIBLE) {
            ride.driver?.let { driver ->

                //Name
                if (!driver.name.isNullOrEmpty()) {
                    bindingResources.driverDetails.driverName.text = driver.name
                }


                if (!driver.carNumber.isNullOrEmpty()) {
                    bindingResources.driverDetails.carNumber.text = driver.carNumber
                    bindingResources.driverDetails.carNumber.setVisible()
                }

                if (!driver.carType.isNullOrEmpty()) {
                    bindingResources.driverDetails.carType.text = driver.carType
                    bindingResources.driverDetails.carType.setVisible()
                }

                // The dot between car number and car type is shown only when both values exist.
                if (bindingResources.driverDetails.carNumber.visibility == View.VISIBLE && bindingResources.driverDetails.carType.visibility == View.VISIBLE) {
                    bindingResources.driverDetails.carInfoSeparator.setVisible()
                }


                //Call button
                bindingResources.driverDetails.callDriverButton.setOnClickListener {
                    // The listener reads the ride it was bound with, so it dials the phone number
                    // from that ride.
                    callDriver(ride, this, it)
                }

                bindingResources.driverDetails.root.setVisible()
            }
        }
    }

    private fun callDriver(ride: Ride, activity: GameActivity, it: View) {
        // Dials only when a phone number exists and is non-empty.
        ride.driver?.phone?.let { number ->
            StringUtils.ifNonEmpty(number) { phone -> dialPhone(activity, phone) }
        }
    }

    private fun dialPhone(activity: GameActivity, phone: String) {
        AppHelper.dialPhone(activity, phone)
    }

    private fun showSearchingState(binding: ActivityGameBinding, ride: Ride) = with(binding.gameTopView) {
        if (viewState != stateSearching) {
            viewState = stateSearching
        }
        // UI Visibility
        rideStatus.gettingTaxi.setTextOrGone(
            ride.rideCarClass?.messages?.radarScreenTitle,
            R.string.game_getting_taxi
        )
        // In the searching phase the "getting taxi" line replaces the ride status line and the
        // driver card.
        separator.setVisible()
        rideStatus.rideStatusView.setGone()
        rideStatus.root.setVisible()
        rideStatus.gettingTaxiView.setVisible()
        driverDetails.root.setGone()
    }

    private fun showAssignedState(binding: ActivityGameBinding, gameMedia: GameMedia, ride: Ride) = with(binding.gameTopView) {
        if (viewState != stateAssigned) {
            viewState = stateAssigned
        }
        // UI Visibility
        separator.setVisible()
        rideStatus.root.setVisible()
        rideStatus.gettingTaxiView.setGone()

        rideStatus.rideStatusView.backgroundTintList = ColorStateList.valueOf(gettColor(com.veldevia.gettdesign.R.attr.textPrimary))

        // With a positive ETA, "%{minutes}" in the configured text is replaced case-sensitively by
        // the number (5 minutes gives "5"); otherwise the ride's own status message is shown.
        val durationText: String =
            if (ride.etaMinutes > 0) {
                gameMedia.driverEtaText.replace(
                    "%{minutes}",
                    ride.etaMinutes.toString(),
                    false
                )
            } else {
                ride.statusMessage
            }
        rideStatus.rideStatus.text = durationText
        rideStatus.rideStatusView.setVisible()

        bindDriverInfo(binding, ride)
    }

    private fun showArrivedState(binding: ActivityGameBinding, ride: Ride) = with(binding) {
        // Raised again so the status bar stays above the end-game dim if that is showing.
        gameTopView.root.bringToFront()
        backButton.bringToFront()

        gameTopView.separator.setVisible()

        gameTopView.rideStatus.rideStatusView.backgroundTintList =
            ColorStateList.valueOf(gettColor(com.veldevia.gettdesign.R.attr.iconInteractive))

        gameTopView.rideStatus.rideStatus.setTextOrGone(
            ride.rideCarClass?.messages?.arrivedScreenTitle,
            R.string.game_taxi_arrived
        )

        gameTopView.rideStatus.rideStatusView.setVisible()

        //Binding Driver Info
        bindDriverInfo(binding, ride)

        //End Game Dialog Showed?
        if (gameTopView.gameOver.visibility == View.VISIBLE) {
            // If the game had already ended when the driver arrived, "play again" is dropped and
            // the screen closes after the countdown.
            gameTopView.playAgainButton.setGone()
            startReturnCountdown()
        }
    }

    private fun startReturnCountdown() {
        // Waits three seconds, then asks the UI state to finish the activity; the one-second ticks
        // do nothing.
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                viewModel.uiState().finishActivity()
            }
        }.start()
    }

    private fun updateForRideState(binding: ActivityGameBinding, ride: Ride, g: GameMedia) {

        //Analytics - ride status
        AnalyticsEventTracker.getInstance().trackGameRideStatus(
            ride.status,
            score,
            AppProfile.getInstance().getHighestScore(),
            ride.id
        )

        when (gameState) {
            stateSearching -> {
                showSearchingState(binding, ride)
            }
            stateAssigned -> {
                showAssignedState(binding, g, ride)
            }
            stateArrived -> {
                showArrivedState(binding, ride)
            }
            // On a cancelled ride the activity finishes with RESULT_OK and returns the ride under
            // "PARAM_RIDE".
            stateCancelled -> viewModel.uiState().finishActivity(
                FinishActivityParams(
                    Activity.RESULT_OK,
                    Intent().apply {
                        putExtra("PARAM_RIDE", ride)
                    }
                )
            )
        }
    }

    override fun onDestroy() {
        // Stops the animations and the timer before the ten players are released, so nothing on
        // the way out uses a released player.
        obstacles.forEach {
            it.clearAnimation()
        }
        gameTimer.cancel()
        sounds?.apply {
            listOf(sound1, sound2, sound3, sound4, sound5, sound6, sound7, sound8, sound9, gameOverSound).forEach { it?.release() }
        }
        sounds = null

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Marks a running game as ended so the next tick stops the timer; a game already lost is
        // left as it is.
        if (!gameEnded) {
            gameEnded = true
            endedByPause = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a game stopped by onPause gets the "paused" overlay; after a crash resume shows
        // nothing new.
        if (gameEnded && endedByPause) {
            endedByPause = false
            binding?.let {
                showEndGameRestored(it, loadGameMedia())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showEndGame(binding: ActivityGameBinding, g: GameMedia) {
        // Tracks the game over with the score, and with the best score after checkCollision may
        // have raised it.
        AnalyticsEventTracker.getInstance().trackGameOver(score, AppProfile.getInstance().getHighestScore())

        binding.endGameDim.setVisible()
        binding.endGameDim.bringToFront()
        binding.gameTopView.root.bringToFront()
        binding.backButton.bringToFront()

        binding.gameTopView.scoreboard.highestValue.text = AppProfile.getInstance().getHighestScore().toString()
        binding.gameTopView.gameOver.text = g.gameOverText
        binding.gameTopView.gameOver.setVisible()

        // Once the driver has arrived there is no replay; the screen closes after three seconds.
        if (gameState == stateArrived) {
            startReturnCountdown()
            return
        }

        // Play again calls restartGame with a new game, so the score goes back to zero.
        binding.gameTopView.playAgainButton.text = g.playAgainText
        binding.gameTopView.playAgainButton.setOnClickListener {
            startNewGameClick(this, binding, it)
        }
        binding.gameTopView.playAgainButton.setVisible()
    }

    @SuppressLint("SetTextI18n")
    private fun showEndGameRestored(binding: ActivityGameBinding, g: GameMedia) = with(binding) {
        endGameDim.setVisible()
        endGameDim.bringToFront()
        gameTopView.root.bringToFront()
        backButton.bringToFront()

        // Same overlay as showEndGame but with the paused text, and the button continues with the
        // current score instead of resetting it.
        gameTopView.gameOver.text = g.gamePausedText
        gameTopView.gameOver.setVisible()

        gameTopView.scoreboard.highestValue.text = AppProfile.getInstance().getHighestScore().toString()

        if (gameState == stateArrived) {
            startReturnCountdown()
            return@with
        }

        gameTopView.playAgainButton.text = g.continueText
        gameTopView.playAgainButton.setOnClickListener {
            continueGameClick(this@GameActivity, binding, it)
        }
        gameTopView.playAgainButton.setVisible()
    }

    private fun startNewGameClick(activity: GameActivity, binding: ActivityGameBinding, it: View) {
        activity.restartGame(binding, true)
    }

    private fun continueGameClick(activity: GameActivity, binding: ActivityGameBinding, it: View) {
        activity.restartGame(binding, false)
    }

    private fun shrinkObstacle(obstacle: CollidableView) {
        // First squashes the obstacle vertically in 100 ms; ObstacleListener then squashes it
        // horizontally.
        obstacle.animate().scaleY(0.1f).setDuration(100).setListener(ObstacleListener(obstacle)).start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // Only a finger going down counts, and only while the game runs; the event is always
            // passed on so the buttons keep working.
            if (!gameEnded) {
                if (ev.action == MotionEvent.ACTION_DOWN && isTouchOutsideExclusion(ev)) {
                    binding?.let {
                        runOnUiThread {
                            toggleTagAnimation(it)
                        }
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun isTouchOutsideExclusion(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        // Shifts the touch up by the status bar height before testing it against the back button's
        // hit rect.
        val y = ev.y.toInt() - ScreenHelper.getStatusBarHeight(this)
        return !exclusionRect.contains(x, y)
    }

    private fun toggleTagAnimation(binding: ActivityGameBinding) {
        // The tag holds the taxi's lane: true means it goes to minX, false to maxX, and each tap
        // flips it.
        binding.taxi.tag = !(binding.taxi.tag as Boolean)

        // Uses the current scrollInterval, so lane changes speed up with each level.
        binding.taxi.animate().translationX(if (binding.taxi.tag as Boolean) minX else maxX).setDuration(scrollInterval).start()
    }

    private class LayoutListener(private val binding: ActivityGameBinding, private val activity: GameActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Runs once after the first layout, when the taxi width and the back button position are
         * known.
         */
        override fun onGlobalLayout() {
            // This listener will only be called once, as soon as the layout is completed and the size is known.
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Get the screen width
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            activity.screenWidth = metrics.widthPixels.toFloat()

            // Calculate the horizontal boundaries for the character
            activity.minX = 20.dp.toFloat()

            // Right limit is the screen width less 60 dp and the taxi width; with 1080, 180 and
            // 150 it is 750.
            activity.maxX = activity.screenWidth - 60.dp - binding.taxi.width

            // Set the initial position after the layout is known.
            binding.taxi.tag = true
            // A 1 ms animation puts the taxi at the right limit at once.
            binding.taxi.animate().translationX(activity.maxX).setDuration(1).start()
            // The hit rect is relative to the back button's parent, which is why
            // isTouchOutsideExclusion shifts the touch by the status bar height.
            binding.backButton.getHitRect(activity.exclusionRect)
        }
    }


    /**
     * Completes a collision shrink: when the vertical squash ends it runs the horizontal one.
     */
    private class ObstacleListener(
        private val obstacle: CollidableView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // A view's animator keeps its listener between animations, so removing it here stops
            // this callback from firing after the horizontal squash or the scale reset in
            // recycleObstacle.
            obstacle.animate().scaleX(0.01f).setDuration(100).setListener(null).start()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }
}

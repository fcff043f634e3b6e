/*
 * Runs a lane-switching game inside an activity that also shows the status of a ride passed in the
 * intent. onCreate calls startGame, which builds the road dashes, three obstacles and the score
 * header, but motion only begins when starterBlock is tapped. From then on, a java.util.Timer
 * calls postFrame every timerPeriod ms; postFrame runs on the UI thread, moves the dashes and
 * obstacles down by speed pixels, recycles obstacles that leave the screen and checks each one
 * against carView. Taps outside the back button slide the car between two x positions. A good face
 * adds points and may raise the speed, while a bad block ends the game and stores the best score
 * in AppConfig. Ride status updates are mapped to one of four state ints, and applyRideState
 * redraws the header from them or closes the activity; the shared gameEnded flag stops the loop on
 * game over and on pause.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import android.animation.Animator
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
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.braze.support.StringUtils
import com.veldevia.android.R
import com.veldevia.android.databinding.ActivityGameBinding
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.setTextOrDefault
import com.veldevia.android.redesign.extentions.show

import java.util.Timer
import java.util.TimerTask

import kotlin.random.Random

import unnamed.Analytics
import unnamed.AppConfig
import unnamed.AppHelper
import unnamed.GameMedia as GameTexts
import unnamed.Logger
import unnamed.ScreenHelper
import unnamed.CollidableView as ObstacleView
import unnamed.RideStateManager.RideStatus
import unnamed.UserEvent
import unnamed.UserManagementRepository
import unnamed.dpToPx

class GameActivity : LegacyBaseMapActivity() {

    lateinit var binding: ActivityGameBinding
    /**
     * Replaced by a new instance in startTimer, because a java.util.Timer cannot schedule tasks
     * again once it has been cancelled.
     */
    private var timer = Timer()

    /**
     * Rises by one for every elapsed period longer than 200 ms (updateScoreByTime) and by 10 for
     * each good block hit; it is set back to 0 only by restartGame(true).
     */
    private var score = 0

    // Tag values to identify block types
    private val GOOD_TAG = "good"
    private val BAD_TAG = "bad"

    private var screenWidth = 0f
    private var startTranslationX = 0f
    private var endTranslationX = 0f
    /**
     * The most recently placed obstacle, which recycleObstacle uses as the reference height when
     * it stacks the next recycled obstacle above it.
     */
    private var lastObstacle: ObstacleView? = null

    /**
     * The time of the last timed score point; startGameLoop sets it so that time spent before the
     * loop starts or while paused earns no points.
     */
    private var lastScoreTime = 0L

    /**
     * Configuration
     */
    private var timerPeriod = 3L // ms
    private var speed = 4 // Pixels per frame
    /**
     * Used as the duration of the car's sideways slide, so the car moves faster as speed grows: at
     * speed 4 this is 1200 / 4 = 300 ms, and at speed 6 it is 200 ms.
     */
    private var tickInterval = (1200L / speed)
    private var soundPlayer: SoundPlayer? = null
    private val initialDashHeight = 150
    private val initialDashWidth = 24
    private val dashGap = dpToPx(300)

    // Track all dash views
    private var lastDashView: View? = null
    private var dashCount = 4
    private var screenHeight = 100
    /**
     * Holds dashCount + 1 views (the bottom dash plus dashCount stacked above it), which is why
     * postFrame may loop over indices 0..dashCount inclusive.
     */
    private var dashViews = ArrayList<View>()
    private var obstacles = ArrayList<ObstacleView>()
    private val blockCount = 3
    private val columnSpacing = dpToPx(500)
    private var faceAssets = createFaceAssets()
    /**
     * Set by a bad collision or by onPause; while it is true, the next postFrame cancels the timer
     * and dispatchTouchEvent no longer moves the car.
     */
    private var gameEnded = false
    /**
     * Marks that gameEnded was set by onPause rather than by a collision, so that onResume can
     * offer a continue instead of leaving the game over.
     */
    private var gamePaused = false

    companion object

    private val blockSize = dpToPx(80)
    private val dashHeight = dpToPx(150)
    private val dashWidth = dpToPx(24)
    private val halfBlockSize = blockSize / 2
    private val stateGettingTaxi = 1
    private val stateDriverAssigned = 2
    private val stateFinished = 3
    private val stateCancelled = 4
    /**
     * currentState is the state that applyRideState acts on; onStart sets it from the ride's
     * status string, and onRideStatusChanged sets it from the RideStatus subtype.
     */
    private var currentState = stateGettingTaxi
    private var displayedState = stateGettingTaxi

    /**
     * Filled with the back button's hit rectangle once layout is done, so that taps on that button
     * do not also move the car.
     */
    private var hitRect = Rect()

    private val maxSpeedStep =
        100
    /**
     * The score at which the next speed increase happens; checkCollision moves it up by
     * maxSpeedStep each time the score reaches it.
     */
    private var nextSpeedUpScore =
        maxSpeedStep

    /**
     * Places the first dash at the bottom of root and stacks each later dash above the previous
     * one, separated by dashGap, so that the last one created becomes lastDashView, the topmost
     * dash. For example, a screenHeight of 2400 px and a dashHeight of 450 px give dashCount 5 and
     * six dash views in total.
     */
    private fun createDashLines() = with(this.binding) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        val firstDash = View(this@GameActivity).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.dash_line)
        }
        // Inserted at index 0 so that this dash draws behind the existing children of screen.
        screen.addView(firstDash, 0)
        ConstraintSet().apply {
            clone(screen)
            constrainHeight(firstDash.id, dashHeight)
            constrainWidth(firstDash.id, dashWidth)
            connect(
                firstDash.id,
                ConstraintSet.BOTTOM,
                R.id.root,
                ConstraintSet.BOTTOM
            )
            connect(firstDash.id, ConstraintSet.LEFT, R.id.root, ConstraintSet.LEFT)
            connect(firstDash.id, ConstraintSet.RIGHT, R.id.root, ConstraintSet.RIGHT)
        }.applyTo(screen)
        dashCount = screenHeight / dashHeight
        dashViews.add(firstDash)

        var lastView = firstDash
        // dashCount is set before this loop runs, so the number of extra dashes depends on the
        // screen height, not on the field's initial value of 4.
        for (i in 0..dashCount - 1) {
            val dashView = View(this@GameActivity).apply {
                id = View.generateViewId()
                setBackgroundResource(R.drawable.dash_line)
            }
            screen.addView(dashView)
            ConstraintSet().apply {
                clone(screen)
                constrainHeight(dashView.id, dashHeight)
                constrainWidth(dashView.id, dashWidth)
                connect(
                    dashView.id,
                    ConstraintSet.BOTTOM,
                    lastView.id,
                    ConstraintSet.TOP,
                    dashGap
                )
                connect(
                    dashView.id,
                    ConstraintSet.LEFT,
                    R.id.root, ConstraintSet.LEFT
                )
                connect(
                    dashView.id,
                    ConstraintSet.RIGHT,
                    R.id.root, ConstraintSet.RIGHT
                )
            }.applyTo(screen)
            dashViews.add(dashView)
            lastView = dashView
            lastDashView = lastView
        }
    }

    /**
     * Returns 37 entries, 10 of which are game_block_icon; spawnObstacle and recycleObstacle tag
     * exactly that drawable as bad, so each random pick is bad with a chance of 10 in 37.
     */
    private fun createFaceAssets(): ArrayList<Int> {
        val faces = ArrayList<Int>()
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_activist)
        faces.add(R.drawable.faces_artist)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_captain)
        faces.add(R.drawable.faces_ceasar)
        faces.add(R.drawable.faces_champion)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_chef)
        faces.add(R.drawable.faces_fan)
        faces.add(R.drawable.faces_explorer)
        faces.add(R.drawable.faces_expert)
        faces.add(R.drawable.faces_elite)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_duke)
        faces.add(R.drawable.faces_chief)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_fighter)
        faces.add(R.drawable.faces_genius)
        faces.add(R.drawable.faces_guru)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_legend)
        faces.add(R.drawable.faces_maestro)
        faces.add(R.drawable.faces_megician)
        faces.add(R.drawable.faces_superhero)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_royal)
        faces.add(R.drawable.faces_rockstar)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_pioneer)
        faces.add(R.drawable.faces_ninja)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_newbe)
        faces.add(R.drawable.faces_top_rider)
        faces.add(R.drawable.faces_viking)
        faces.add(R.drawable.game_block_icon)
        faces.add(R.drawable.faces_vip)
        return faces
    }

    /**
     * Adds one square obstacle whose bottom sits col * columnSpacing above the bottom of root,
     * with a margin on the given side, and gives it a random drawable and a good or bad tag. Later
     * movement changes only its y value, not these constraints.
     */
    private fun spawnObstacle(
        col: Int,
        alignment: Int,
        drawables: ArrayList<Int>
    ) {
        val obstacle =
            ObstacleView(this@GameActivity).apply {
                id = View.generateViewId()
                val colorRes = drawables.get(Random.nextInt(0, drawables.size))
                setBackgroundResource(colorRes)
                tag = if (colorRes == R.drawable.game_block_icon) BAD_TAG else GOOD_TAG
            }
        this@GameActivity.binding.screen.addView(obstacle)
        ConstraintSet().apply {
            clone(binding.screen)
            constrainHeight(obstacle.id, blockSize)
            constrainWidth(obstacle.id, blockSize)
            connect(obstacle.id,
                ConstraintSet.BOTTOM,
                R.id.root,
                ConstraintSet.BOTTOM,
                col * columnSpacing
            )
            connect(
                obstacle.id,
                alignment,
                R.id.root,
                alignment,
                dpToPx(30)
            )
        }.applyTo(binding.screen)
        // Raised above the dash lines, which were added earlier and would otherwise be drawn on
        // top of the obstacle.
        obstacle.bringToFront()

        obstacles.add(obstacle)
        lastObstacle = obstacle
    }

    /**
     * Creates blockCount obstacles, one per column from 1 to 3, each aligned randomly to the left
     * or right side.
     */
    private fun spawnObstacles() {
        val alignments = ArrayList<Int>()
        for (col in 1..blockCount) {
            var alignment = if (Random.nextBoolean()) ConstraintSet.LEFT
            else ConstraintSet.RIGHT
            alignments.add(alignment)
            // Keep the last block from ending up on the same side as all the others
            if (alignments.size == blockCount) {
                if (alignments.all { it == ConstraintSet.LEFT }) {
                    alignment = ConstraintSet.RIGHT
                } else if (alignments.all { it == ConstraintSet.RIGHT }) {
                    alignment = ConstraintSet.LEFT
                }
            }

            spawnObstacle(col, alignment, faceAssets)

        }
    }

    /**
     * Runs after the obstacles are added, so bringing the car, header and back button to the front
     * keeps them drawn above the obstacles.
     */
    private fun bindScoreHeader(texts: GameTexts) = with(this.binding) {
        this.carView.bringToFront()
        this.gameTopView.root.bringToFront()
        this.backButton.bringToFront()

        this.gameTopView.gameScore.scoreTitle.text = texts.scoreTitle
        this.gameTopView.gameScore.bestScoreTitle.text = texts.bestScoreTitle
        this.gameTopView.gameScore.scoreValue.text =
            getString(R.string.game_score_initial_value)
        this.gameTopView.gameScore.bestScoreValue.text =
            (AppConfig.getInstance()
                .gameBestScore).toString()
    }

    /**
     * Game logic
     */

    private fun checkCollision(obstacle: ObstacleView) = with(this.binding) {


        // Collision detection logic
        if (gameEnded) return@with
        // The block is checked only while its bottom edge lies strictly between the car's top and
        // bottom edges; the four tests below then check for any horizontal overlap. For example,
        // with the car spanning x 100 to 200, a block spanning x 180 to 260 passes isRightInside?
        // No: its right edge 260 lies outside, but isFullyRight holds because 260 >= 200 and 180
        // <= 200.
        val blockLeft = obstacle.x
        val blockBottom = obstacle.y + obstacle.height
        if (blockBottom >= carView.y + carView.height || blockBottom <= carView.y) return@with

        val isLeftInside =
            blockLeft >= carView.x && blockLeft <= carView.x + carView.width
        val isRightInside =
            blockLeft + obstacle.width >= carView.x && blockLeft + obstacle.width <= carView.x + carView.width
        val isFullyAbove =
            blockLeft <= carView.x && blockLeft + obstacle.width >= carView.x
        val isFullyRight =
            blockLeft + obstacle.width >= carView.x + carView.width && blockLeft <= carView.x + carView.width

        // hasCollide makes each block count only once, even though it stays in the overlap zone
        // for several frames.
        if ((isLeftInside || isRightInside || isFullyAbove || isFullyRight) && !obstacle.hasCollide) {
            obstacle.hasCollide = true
            obstacle.clearAnimation()
            // First squashes the block vertically and then horizontally; recycleObstacle later
            // restores the scale to 1 before the block is reused.
            obstacle.post {
                obstacle.animate()
                    .scaleY(0.1f)
                    .setDuration(100)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            obstacle.animate()
                                .scaleX(0.01f)
                                .setDuration(100)
                                .setListener(null)
                                .start()
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })
                    .start()
            }

            if (obstacle.tag == GOOD_TAG) {
                soundPlayer?.playBlipAsync()
                score += 10
                this.gameTopView.gameScore.scoreValue.text =
                    (score).toString()

                // Integer division is above zero once score >= nextSpeedUpScore. For example, a
                // score of 100 with a threshold of 100 moves the threshold to 200 and raises speed
                // from 4 to 5, which makes tickInterval 240 ms.
                if (score / nextSpeedUpScore > 0) {
                    nextSpeedUpScore += maxSpeedStep
                    speed++
                    updateTickInterval()
                }
            } else {
                soundPlayer?.playGameOverAsync()
                // The best score is saved before showEndDialog runs, because the dialog reads it
                // back from AppConfig for display.
                if (AppConfig.getInstance()
                        .gameBestScore < score
                ) {
                    AppConfig.getInstance()
                        .gameBestScore = score
                }
                gameEnded = true
                showEndDialog(loadSavedState())
            }
        }
    }

    /**
     * Prepares the board without starting it: the timer is started only by startGameLoop, from the
     * starterBlock click or from restartGame.
     */
    private fun startGame(texts: GameTexts) = with(this.binding) {


        this.startGameToastLayout.startGameText.text = texts.startGameText
        createDashLines()
        spawnObstacles()
        bindScoreHeader(texts)


        soundPlayer = SoundPlayer(this@GameActivity)
        updateTickInterval()
    }

    private fun updateScoreByTime() {
        val now = System.currentTimeMillis()
        if (now > lastScoreTime + 200) {
            score++
            this.binding.gameTopView.gameScore.scoreValue.text =
                (score).toString()
            lastScoreTime = now
        }
    }

    // Restart logic with proper state management
    private fun restartGame(resetScore: Boolean = true) = with(this.binding) {
        Analytics.getInstance().trackGameRestarted(
            score,
            AppConfig.getInstance().gameBestScore
        )
        endGameDim.hide()
        gameTopView.gameOver.hide()
        gameTopView.playAgainButton.hide()

        // Reset score
        if (resetScore) {
            score = 0
            this.gameTopView.gameScore.scoreValue.text = "0"
        }


        // Reset speed; the next speed-up comes at the next step above the kept score
        nextSpeedUpScore = (score / maxSpeedStep + 1) * maxSpeedStep
        speed = 4 // Pixels per frame
        updateTickInterval()

        gameEnded = false

        // Restart timer
        startGameLoop()
    }


    /**
     * Called from the timer thread, so all view changes are posted to the UI thread. With a 3 ms
     * period, many of these posted blocks may be queued at once.
     */
    private fun postFrame() {
        // Move all existing objects
        runOnUiThread {
            if (gameEnded) {
                timer.cancel()
                return@runOnUiThread
            }
            updateScoreByTime()


            // Move the dash line
            for (i in 0..dashCount) {
                val dash = dashViews[i]


                // Move downward
                dash.y += speed

                // Once a dash has passed below the screen, it is moved one dashHeight + dashGap
                // above the current top dash and becomes the new top, so the same views loop
                // around forever.
                if (dash.y > screenHeight + dashHeight / 2) {
                    dash.y = (lastDashView?.y ?: 0f) - (dashHeight.toFloat() + dashGap)
                    lastDashView = dash
                }
            }
            // A recycled obstacle is removed and added again at the end of the list, so the loop
            // stops right after it; at most one obstacle is recycled per frame, and the others
            // move on the next frame.
            for (i in 0 until obstacles.size) {
                if (i >= obstacles.size) continue
                val obstacle = obstacles[i]
                obstacle.y += speed
                checkCollision(obstacle)
                if (obstacle.y > screenHeight + halfBlockSize) {
                    obstacles.remove(obstacle)
                    recycleObstacle(obstacle)
                    break
                }
            }
        }
    }

    /**
     * The timer is cancelled before the players are released, so no frame runs against destroyed
     * views.
     */
    override fun onDestroy() {
        timer.cancel()
        soundPlayer?.release()
        obstacles.forEach {
            it.clearAnimation()
        }
        super.onDestroy()
    }

    /**
     * Reuses an obstacle that has left the screen instead of creating a new view. It places the
     * obstacle a random 100 to 200 dp plus blockSize above lastObstacle if that obstacle is still
     * above the top edge (y < 0), and otherwise just above the top edge.
     */
    private fun recycleObstacle(obstacle: ObstacleView) {
        // Pick a new random face and move the recycled obstacle above the last one
        val colorRes = faceAssets.get(Random.nextInt(0, faceAssets.size))
        obstacle.setBackgroundResource(colorRes)
        obstacle.tag = if (colorRes == R.drawable.game_block_icon) BAD_TAG else GOOD_TAG
        var offsetY = -(blockSize.toFloat() + dpToPx((100..200).random(Random)))
        obstacle.y = lastObstacle?.run {
            if (y < 0) y + offsetY else offsetY
        } ?: offsetY
        // Undoes the squash from checkCollision; hasCollide is also cleared so that the block can
        // score again.
        obstacle.animate().scaleY(1f)
            .scaleX(1f)
            .setDuration(1)
            .start()
        obstacle.hasCollide = false

        // Add it to the obstacles list
        obstacles.add(obstacle)
        lastObstacle = obstacle
    }

    /**
     * Holds nine blip players and one game-over player, all created up front from raw resources.
     * The playback methods call run() on their Thread objects, so the body runs on the calling
     * thread, which here is the UI thread during postFrame.
     */
    class SoundPlayer(context: Context) {
        private val blip1 = MediaPlayer.create(context, R.raw.g1)
        private val blip2 = MediaPlayer.create(context, R.raw.g2)
        private val blip3 = MediaPlayer.create(context, R.raw.g3)
        private val blip4 = MediaPlayer.create(context, R.raw.g4)
        private val blip5 = MediaPlayer.create(context, R.raw.g5)
        private val blip6 = MediaPlayer.create(context, R.raw.g6)
        private val blip7 = MediaPlayer.create(context, R.raw.g7)
        private val blip8 = MediaPlayer.create(context, R.raw.g8)
        private val blip9 = MediaPlayer.create(context, R.raw.g9)
        private val gameOverSound = MediaPlayer.create(context, R.raw.gameover)

        private var i = 0

        fun playBlipAsync() {
            Thread {
                // Cycles i through 1 to 9 and back to 1, so consecutive good hits play g1, g2 and
                // so on up to g9 before starting again.
                if (++i > 9) i = 1
                return@Thread when (i) {
                    1 -> blip1.start()
                    2 -> blip2.start()
                    3 -> blip3.start()
                    4 -> blip4.start()
                    5 -> blip5.start()
                    6 -> blip6.start()
                    7 -> blip7.start()
                    8 -> blip8.start()
                    else -> blip9.start()
                }
            }.run()
        }

        fun playGameOverAsync() {
            Thread {
                gameOverSound.start()
            }.run()
        }

        fun release() {
            // Uses a safe call because MediaPlayer.create returns null when it cannot create a
            // player.
            listOf(blip1, blip2, blip3, blip4, blip5, blip6, blip7, blip8, blip9, gameOverSound)
                .forEach { it?.release() }
        }
    }

    // Add a listener to know when layout is ready
    private inner class GlobalLayoutListener(
        val binding: ActivityGameBinding,
        val activity: GameActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Remove the listener to avoid multiple calls
            binding.screen.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Get screen dimensions
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            activity.screenWidth = displayMetrics.widthPixels.toFloat()

            // Set the starting position
            activity.startTranslationX = dpToPx(20).toFloat() // Left edge
            // endTranslationX leaves a 60 dp margin plus the car's width from the right edge, and
            // the start position is 20 dp from the left.
            activity.endTranslationX = activity.screenWidth - dpToPx(60) - binding.carView.width  // Right edge minus view width
            // The car's tag records its side: true means the car is at startTranslationX.
            // dispatchTouchEvent flips this tag on each tap.
            binding.carView.tag = true
            binding.carView.animate().translationX(activity.startTranslationX)
                .setDuration(1)
                .start()
            binding.backButton.getHitRect(activity.hitRect)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityGameBinding.inflate(layoutInflater, null, false)
        setContentView(binding.screen)
        // mRide may be null; the analytics call and the ride-dependent header code are then
        // skipped.
        this.mRide = (intent.getSerializableExtra("RIDE_DATA") as? Ride)
        this.mRide?.let { ride ->
            Analytics.getInstance()
                .trackGameOpened(
                    AppConfig.getInstance()
                        .gameBestScore, ride.rideId
                )
        }
        binding.screen.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(binding, this))
        binding.starterBlock.setOnClickListener {
            // Removing starterBlock from its parent also marks that the game has started, which
            // onResume checks through starterBlock.parent.
            binding.screen.removeView(binding.starterBlock)
            binding.startGameToastLayout.toastCard.hide()
            startGameLoop()
        }
        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.gameTopView.gameRideStatus.progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.gray10),
            PorterDuff.Mode.SRC_IN
        )
        startGame(loadSavedState())
    }

    /**
     * Moves the touch y up by the status bar height before testing it against the back button's
     * hit rectangle.
     */
    private fun isOutsideBounds(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt() - ScreenHelper.getStatusBarHeight(this)
        return !hitRect.contains(x, y)
    }

    /**
     * Each ACTION_DOWN outside the back button reverses the car's direction, even while it is
     * still sliding, because a new translation animation replaces the current one.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (gameEnded) return super.dispatchTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (isOutsideBounds(ev)) {
                val view = binding.carView
                runOnUiThread {
                    view.tag = !(view.tag as Boolean)
                    view.animate()
                        .translationX(if (view.tag as Boolean) startTranslationX else endTranslationX)
                        .setDuration(tickInterval)
                        .start()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Shows the waiting-for-taxi text, or the default string when the ride's car class has no
     * message, and hides the ride status and driver details.
     */
    private fun showGettingTaxi() = with(this.binding) {
        displayedState = stateGettingTaxi
        gameTopView.gameRideStatus.gettingTaxi.setTextOrDefault(
            mRide?.carClass?.messages?.waitingForTaxiScreenTitle,
            R.string.game_getting_taxi
        )
        gameTopView.separator.show()
        gameTopView.gameRideStatus.rideStatusView.hide()
        gameTopView.gameRideStatus.root.show()
        gameTopView.gameRideStatus.gettingTaxiView.show()
        gameTopView.gameDriverDetails.root.hide()
    }

    /**
     * Writes the driver ETA into driverEtaText by replacing the "%{minutes}" placeholder. When
     * there is no ride, the header is left unchanged, and showDriverDetails then returns early as
     * well.
     */
    private fun showDriverAssigned(texts: GameTexts) = with(binding) {
        displayedState = stateDriverAssigned
        mRide?.let {
            gameTopView.separator.show()
            gameTopView.gameRideStatus.root.show()
            gameTopView.gameRideStatus.gettingTaxiView.hide()
            gameTopView.gameRideStatus.rideStatusView.setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(this@GameActivity, R.color.gray10)
                )
            )

            gameTopView.gameRideStatus.rideStatus.text = texts.driverEtaText.replace(
                "%{minutes}",
                it.etaMinutes.toString()
            )
            gameTopView.gameRideStatus.rideStatusView.show()
        }
        showDriverDetails()
    }

    /**
     * Fills the driver details only once, returning early when they are already visible. Empty
     * fields stay hidden, and the separator appears only when both the car number and the car type
     * are visible.
     */
    private fun showDriverDetails() = with(this.binding) {
        val isAlreadyVisible = gameTopView.gameDriverDetails.root.visibility == View.VISIBLE
        if (isAlreadyVisible) return@with

        val driver = mRide?.driver ?: return@with
        if (driver.name?.isNotEmpty() == true) {
            gameTopView.gameDriverDetails.driverName.text = driver.name
        }
        if (driver.licenseNumber?.isNotEmpty() == true) {
            gameTopView.gameDriverDetails.carNumber.text = driver.licenseNumber
            gameTopView.gameDriverDetails.carNumber.show()
        }
        if (driver.carModel?.isNotEmpty() == true) {
            gameTopView.gameDriverDetails.carType.text = driver.carModel
            gameTopView.gameDriverDetails.carType.show()
        }
        if (gameTopView.gameDriverDetails.carNumber.visibility == View.VISIBLE &&
            gameTopView.gameDriverDetails.carType.visibility == View.VISIBLE
        ) {
            gameTopView.gameDriverDetails.carInfoSeparator.show()
        }
        gameTopView.gameDriverDetails.callDriverButton.setOnClickListener {
            callDriver()
        }
        gameTopView.gameDriverDetails.root.show()
    }

    /**
     * If the game over text is already showing, the replay button is removed and the activity
     * closes after a delay; otherwise the game keeps running.
     */
    private fun showArrivedState() = with(this.binding) {
        gameTopView.root.bringToFront()
        backButton.bringToFront()
        gameTopView.separator.show()
        gameTopView.gameRideStatus.rideStatusView.setBackgroundTintList(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this@GameActivity,
                    R.color.blue20
                )
            )
        )
        gameTopView.gameRideStatus.rideStatus.setTextOrDefault(
            mRide?.carClass?.messages?.arrivedScreenTitle,
            R.string.game_taxi_arrived
        )
        gameTopView.gameRideStatus.rideStatusView.show()
        showDriverDetails()
        if (gameTopView.gameOver.visibility == View.VISIBLE) {
            gameTopView.playAgainButton.hide()
            finishAfterDelay()
        }

    }

    /**
     * Calls finish once after 3000 ms; the tick callback does nothing.
     */
    private fun finishAfterDelay() {
        val timer =
            object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    finish()
                }
            }
        timer.start()
    }

    private fun callDriver() {
        mRide?.driver?.phone?.run {
            StringUtils.ifNonEmpty(this) { phone ->
                AppHelper.dialPhone(this@GameActivity, phone)
            }
        }
    }

    /**
     * Returns the game texts from the user settings, or a default GameTexts when the settings or
     * their gameMedia are null.
     */
    private fun loadSavedState(): GameTexts {
        return Settings.getUserSettings()
            ?.gameMedia ?: GameTexts()
    }

    private fun startGameLoop() {
        lastScoreTime = System.currentTimeMillis()
        startTimer()
    }

    /**
     * Cancels the old timer and then creates a new one, because a cancelled Timer cannot be
     * scheduled again. The task starts immediately and repeats every timerPeriod ms.
     */
    private fun startTimer() {
        timer.cancel()
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                postFrame()
            }
        }, 0L, timerPeriod)
    }

    private fun updateTickInterval() {
        tickInterval = (1200L / speed)
    }

    override fun onStart() {
        super.onStart()
        // Applies the active ride's status string, if there is one, and then shows whatever
        // currentState holds, even if the status did not change it.
        mActiveRide?.let { ride ->
            setStateFromStatus(ride.status)
        }
        applyRideState()
    }

    override fun dispatchScreenEvent() {
        getRepository()
            .dispatch(UserEvent.GameScreen)
    }

    override fun setupMap(bundle: Bundle?) = Unit

    override fun onRideStatusChanged(rideStatus: RideStatus) {
        super.onRideStatusChanged(rideStatus)
        onRideStateChanged(rideStatus)
    }

    /**
     * A ride argument is passed only from onRideStateChanged, so the analytics call and the
     * cancelled result extra happen only in that path; the onStart path closes on cancel with no
     * result set.
     */
    private fun applyRideState(ride: Ride? = null) {
        ride?.let {
            Analytics.getInstance().trackGameRideStatus(
                it.status,
                score,
                AppConfig.getInstance().gameBestScore, it.rideId
            )
        }
        when (currentState) {
            stateGettingTaxi -> {
                showGettingTaxi()
            }

            stateDriverAssigned -> {
                showDriverAssigned(loadSavedState())
            }

            stateFinished -> {
                showArrivedState()
            }

            stateCancelled -> {
                ride?.let {
                    val intent = Intent().apply {
                        putExtra("PARAM_RIDE", ride)
                    }
                    setResult(RESULT_OK, intent)
                }
                finish()
            }
        }
    }

    private fun onRideStateChanged(rideStatus: RideStatus) {
        Logger.debug("onStateChangedLocally to state $rideStatus")
        // Every status other than cancelled (or rejected, as setStateFromStatus reads "Rejected"), looking for a
        // taxi and taxi arrived counts as driver assigned.
        currentState = when (rideStatus) {
            is RideStatus.RideCancelledStatus, is RideStatus.RideRejectedStatus -> {
                stateCancelled
            }

            is RideStatus.LookingForTaxiStatus -> {
                stateGettingTaxi
            }

            is RideStatus.TaxiArrivedStatus -> {
                stateFinished
            }

            else -> stateDriverAssigned
        }
        applyRideState(mRide)
    }

    /**
     * Unknown or null status strings leave currentState as it was. "Waiting" maps to
     * stateFinished, the same state as TaxiArrivedStatus.
     */
    private fun setStateFromStatus(status: String?) {
        currentState = when (status) {
            "CareReq" -> stateGettingTaxi
            "Routing" -> stateGettingTaxi
            "Waiting" -> stateFinished
            "Confirmed" -> stateDriverAssigned
            "Cancelled" -> stateCancelled
            "Rejected" -> stateCancelled
            else -> currentState
        }
    }

    /**
     * If the ride has already reached stateFinished, no replay is offered and the activity closes
     * after 3 s; otherwise play again restarts the game with a fresh score.
     */
    private fun showEndDialog(texts: GameTexts) = with(this@GameActivity.binding) {
        Analytics.getInstance().trackGameOver(
            score,
            AppConfig.getInstance().gameBestScore
        )
        endGameDim.show()
        endGameDim.bringToFront()
        gameTopView.root.bringToFront()
        backButton.bringToFront()


        gameTopView.gameScore.bestScoreValue.text =
            (AppConfig.getInstance()
                .gameBestScore).toString()

        gameTopView.gameOver.text = texts.gameOverText
        gameTopView.gameOver.show()
        if (currentState == stateFinished) {
            finishAfterDelay()
        } else {
            gameTopView.playAgainButton.text = texts.playAgainText
            gameTopView.playAgainButton.setOnClickListener {
                restartGame()
            }
            gameTopView.playAgainButton.show()
        }
    }

    /**
     * Same layout as showEndDialog but with the paused title, a continue button that keeps the
     * score, and no game over analytics event.
     */
    private fun restoreEndDialog(texts: GameTexts) = with(binding) {
        endGameDim.show()
        endGameDim.bringToFront()
        gameTopView.root.bringToFront()
        backButton.bringToFront()

        gameTopView.gameOver.text = texts.gamePausedText
        gameTopView.gameOver.show()

        gameTopView.gameScore.bestScoreValue.text =
            (AppConfig.getInstance()
                .gameBestScore).toString()

        if (currentState == stateFinished) {
            finishAfterDelay()
        } else {
            gameTopView.playAgainButton.text = texts.continueText
            gameTopView.playAgainButton.setOnClickListener {
                restartGame(false)
            }
            gameTopView.playAgainButton.show()
        }
    }


    override fun onResume() {
        super.onResume()
        // This runs for a game paused while running. It reopens with the paused title and a
        // continue button, which keeps the score.
        if (gamePaused) {
            gamePaused = false
            // A parent of null means starterBlock was tapped, so the game had started; an
            // unstarted game just clears gameEnded, since no timer was running.
            if (binding.starterBlock.parent == null) {
                restoreEndDialog(loadSavedState())
            } else {
                gameEnded = false
            }
        }
    }

    /**
     * A game that has already ended is not marked as paused, so returning to the activity keeps
     * the game over dialog instead of showing the continue dialog.
     */
    override fun onPause() {
        super.onPause()
        if (!gameEnded) {
            gameEnded = true
            gamePaused = true
        }
    }

    override fun onBackPressed() {
        Analytics.getInstance()
            .trackGameClosed(
                AppConfig.getInstance()
                    .gameBestScore, score
            )
        super.onBackPressed()
    }
}

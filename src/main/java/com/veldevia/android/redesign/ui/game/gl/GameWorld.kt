/*
 * Simulates a two-lane runner with a fixed pool of three recycled items that move toward +z past
 * the player at z = 0. The caller sets eventListener, starts a run with startIfWaiting or
 * startRun, and then calls update with each frame's delta. Each Running update eases the lane
 * change, adds time-based score, moves the items and tests collisions. It then respawns items that
 * passed the player or finished fading. All events are delivered synchronously during these calls.
 */
package com.veldevia.android.redesign.ui.game.gl

import kotlin.math.abs
import kotlin.random.Random

/** Runner simulation: items scroll toward the player, who switches between two lane sides. */
internal class GameWorld(
    private val weightedAssets: List<Int>,
    private val badAsset: Int,
    private val random: Random = Random.Default
) {
    /**
     * Only startRun leaves Paused or GameOver. Crashing into a bad item is the only way into
     * GameOver.
     */
    enum class RunState { WaitingToStart, Running, Paused, GameOver }

    /**
     * Pooled and mutated in place. pickupSide is -1 or 1, and collectProgress runs from 0 to 1
     * after a hit.
     */
    class WorldItem(
        var z: Float = 0f,
        var assetId: Int = 0,
        var isBad: Boolean = false,
        var collected: Boolean = false,
        var collectProgress: Float = 0f,
        var pickupSide: Int = -1
    )

    var runState = RunState.WaitingToStart
    var eventListener: ((GameEvent) -> Unit)? = null
    var score = 0
        private set
    var level = 0
        private set
    var distance = 0f
        private set
    /**
     * Stays -1 outside a game over. After a crash it counts seconds since the hit.
     */
    var gameOverTime = -1f
        private set

    // Lane sides are -1 and 1; a side's centre lies at side * OUTER_COLUMN.
    private var targetSide = -1
    /**
     * The player starts centred on the left lane (side -1).
     */
    private var previousLanePosition = -OUTER_COLUMN
    var lanePosition = previousLanePosition
        private set
    /**
     * A value of 1 means no lane change is in progress.
     */
    private var laneChangeProgress = 1f
    private var laneChangeDuration = laneChangeDuration(laneLevel = 0)
    private var laneLevel = 0
    private var scoreTimer = 0f
    private var nextLevelScore = 100
    /**
     * The initial items sit at z -59, -118 and -177. If all three random sides match, the last one
     * is flipped so both lanes have an item.
     */
    val items: List<WorldItem> = ArrayList<WorldItem>(MAX_ITEMS).also {
        repeat(MAX_ITEMS) { _ -> it += WorldItem() }
        val lanes = MutableList(MAX_ITEMS) { randomSide() }
        if (lanes.all { it == lanes.first() }) lanes[lanes.lastIndex] = -lanes.first()
        it.forEachIndexed { index, obstacle ->
            obstacle.pickupSide = lanes[index]
            obstacle.z = -59f * (index + 1)
            assignAsset(obstacle)
        }
    }

    fun startIfWaiting() { if (runState == RunState.WaitingToStart) runState = RunState.Running }

    fun startRun(isNewGame: Boolean) {
        // A new game also resets the score and the lane-change speed.
        if (isNewGame) {
            score = 0
            laneLevel = 0
            emit(GameEvent.ScoreChanged(score))
        }
        level = 0
        // Sets the next multiple of 100 above the kept score, e.g. 250 gives (2 + 1) * 100 = 300.
        // Level goes back to 0, so speed returns to base even when the score is kept.
        nextLevelScore = (score / LEVEL_END_SCORE + 1) * LEVEL_END_SCORE
        scoreTimer = 0f
        gameOverTime = -1f
        runState = RunState.Running
    }

    fun pause() { if (runState == RunState.Running) runState = RunState.Paused }

    fun switchLane() {
        if (runState != RunState.Running) return
        targetSide = -targetSide
        // Starting from the current position lets a reversal partway through a change ease back
        // without a jump.
        previousLanePosition = lanePosition
        laneChangeProgress = 0f
        // At level 0 this is 1.2 / 4 = 0.3 s, and at level 2 it is 1.2 / 6 = 0.2 s.
        laneChangeDuration = laneChangeDuration(laneLevel)
    }

    fun update(deltaSeconds: Float) {
        // Negative deltas become 0 and long frames count as 0.05 s, which is at most 2.65 units of
        // travel at level 0.
        val dt = deltaSeconds.coerceIn(0f, 0.05f)
        when (runState) {
            // After a crash, items stop moving but collected ones keep fading.
            RunState.GameOver -> { gameOverTime += dt; updateItemFades(dt) }
            RunState.Running -> {
                updateLaneChange(dt)
                updateScore(dt)

                val dz = speedFor(level) * dt
                distance += dz
                updateItemFades(dt)

                items.forEach { obstacle ->
                    val finishingPickup = obstacle.collected && !obstacle.isBad
                    // Collected good items freeze while fading, while a hit bad item keeps
                    // scrolling.
                    if (!finishingPickup) obstacle.z += dz
                    checkCollision(obstacle)
                    // Stops processing the remaining items in the same frame once a crash happens.
                    if (runState == RunState.GameOver) return
                    // An item is recycled when it passes 8 units behind the player or when its
                    // pickup fade ends.
                    if (obstacle.z > CAR_SPAWN_Z || (finishingPickup && obstacle.collectProgress >= 1f)) respawnItem(obstacle)
                }
            }
            RunState.Paused, RunState.WaitingToStart -> Unit
        }
    }

    // Remaining lane change, relative to the distance between both lane centres.
    val swapProgress: Float get() = (targetSide * OUTER_COLUMN - lanePosition) / (OUTER_COLUMN * 2f)

    private fun updateLaneChange(dt: Float) {
        // Snaps exactly onto the lane centre once the change completes.
        if (laneChangeProgress >= 1f) { lanePosition = targetSide * OUTER_COLUMN; return }
        laneChangeProgress = (laneChangeProgress + dt / laneChangeDuration).coerceAtMost(1f)
        // Smoothstep easing of the lane change.
        val eased = laneChangeProgress * laneChangeProgress * (3f - 2f * laneChangeProgress)
        // At progress 0.5 the eased value is 0.5, so the player is halfway between the two lanes.
        lanePosition = previousLanePosition + (targetSide * OUTER_COLUMN - previousLanePosition) * eased
    }

    private fun updateScore(dt: Float) {
        scoreTimer += dt
        // Gives one point per 0.2 s (5 per second), and the remainder carries over to later
        // frames.
        while (scoreTimer >= 0.2f) {
            scoreTimer -= 0.2f
            score++
            emit(GameEvent.ScoreChanged(score))
        }
    }

    private fun checkCollision(obstacle: WorldItem) {
        // A hit needs an uncollected item within 2.2 units of z = 0 and within 1.5 of the player's
        // lateral position.
        if (obstacle.collected || abs(obstacle.z) >= 2.2f || abs(lanePosition - obstacle.pickupSide * OUTER_COLUMN) >= 1.5f) return
        obstacle.collected = true
        if (obstacle.isBad) { runState = RunState.GameOver; gameOverTime = 0f; emit(GameEvent.Crashed(score)) }
        else {
            val collectedScore = SCORE_PER_COIN
            score += collectedScore
            // Report where the pickup was collected.
            emit(GameEvent.PickupCollected(obstacle.pickupSide * OUTER_COLUMN, obstacle.z, obstacle.assetId))
            emit(GameEvent.ScoreChanged(score))
            // Level-ups are checked only after pickups, so time-based points alone never raise the
            // level. The threshold also advances by only 100 per pickup.
            if (score >= nextLevelScore) {
                nextLevelScore += LEVEL_END_SCORE
                level++
                laneLevel = level
                emit(GameEvent.LevelUp(level))
            }
        }
    }

    private fun randomSide() = if (random.nextBoolean()) -1 else 1

    private fun assignAsset(obstacle: WorldItem) {
        // The index is chosen uniformly, so an id listed more often is picked more often. An empty
        // list makes nextInt throw.
        obstacle.assetId = weightedAssets[random.nextInt(weightedAssets.size)]
        obstacle.isBad = obstacle.assetId == badAsset
    }

    private fun respawnItem(obstacle: WorldItem) {
        // Spawn behind the furthest obstacle and at least SPAWN_START_DISTANCE ahead.
        val earliestOrBeyondFrustum = items.minOf { it.z }.coerceAtMost(-SPAWN_START_DISTANCE)
        // For example, if the furthest item is at -100, the new z falls between -121 and -133. If
        // every item is nearer than -90, spacing starts from -90 instead.
        obstacle.z = earliestOrBeyondFrustum - (SPAWN_SPACING_BASE + random.nextFloat() * SPAWN_SPACING_RANDOM)
        // Unlike construction, respawning does not ensure both lanes have an item.
        obstacle.pickupSide = randomSide()
        obstacle.collected = false
        obstacle.collectProgress = 0f
        assignAsset(obstacle)
    }

    /** Advances the fade of collected items; bad items fade faster than good ones. */
    private fun updateItemFades(dt: Float) = items.forEach {
        if (!it.collected || it.collectProgress >= 1f) return@forEach
        val fadeRate = if (it.isBad) COLLECT_FADE_BAD_RATE else COLLECT_FADE_GOOD_RATE
        // A good item fades out in 1/3 s and a bad one in 0.2 s.
        it.collectProgress = (it.collectProgress + fadeRate * dt).coerceAtMost(1f)
    }
    /**
     * Events are dropped while no listener is set.
     */
    private fun emit(event: GameEvent) { eventListener?.invoke(event) }

    private companion object {
        const val MAX_ITEMS = 3
        const val SPAWN_START_DISTANCE = 90f
        const val SPAWN_SPACING_BASE = 21f
        const val SPAWN_SPACING_RANDOM = 12f
        const val CAR_SPAWN_Z = 8f
        // Offset of a lane centre from the middle of the road.
        const val OUTER_COLUMN = 1.6f

        // Gameplay tuning.
        const val SCORE_PER_COIN = 10
        const val LEVEL_END_SCORE = 100
        /**
         * Level 0 moves at 53 units per second and level 4 at 106.
         */
        const val BASE_SPEED_METRES_PER_SECOND = 53f
        const val LANE_CHANGE_DURATION_BASE_SECONDS = 1.2f
        const val LANE_CHANGE_DURATION_LEVEL_OFFSET = 4
        const val COLLECT_FADE_GOOD_RATE = 3f
        const val COLLECT_FADE_BAD_RATE = 5f

        // speed = 53 * (levelSpeed + 4) / 4; world scrolls toward +Z.
        fun speedFor(levelSpeed: Int) = (levelSpeed + 4) * BASE_SPEED_METRES_PER_SECOND / 4f
        /**
         * Higher levels shorten lane changes, and laneLevel always follows level on level-up.
         */
        fun laneChangeDuration(laneLevel: Int) =
            LANE_CHANGE_DURATION_BASE_SECONDS / (LANE_CHANGE_DURATION_LEVEL_OFFSET + laneLevel)
    }
}

/*
 * Events GameWorld reports to its listener: score, collected pickup position, level and crash.
 */
package com.veldevia.android.redesign.ui.game.gl

internal sealed class GameEvent {
    data class ScoreChanged(val score: Int) : GameEvent()

    data class PickupCollected(val x: Float, val z: Float, val assetId: Int) : GameEvent()

    data class LevelUp(val level: Int) : GameEvent()
    data class Crashed(val score: Int) : GameEvent()
}

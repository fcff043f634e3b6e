package unnamed

/**
 * The 3D waiting-for-the-driver game (Game3DActivity): a game screen that keeps its score.
 */
interface GameScoreProvider : GameScoreHolder

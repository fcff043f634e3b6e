package unnamed

/**
 * The 2D waiting-for-the-driver game (GameActivity): a game screen that keeps its score.
 */
interface GameView : GameScoreHolder

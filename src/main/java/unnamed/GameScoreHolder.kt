package unnamed

/**
 * A game screen that keeps the score of the run in progress. GameActivityViewModel reads it when
 * the player closes the game (the close is tracked with the score).
 */
interface GameScoreHolder {
    var score: Int

    fun currentScore(): Int = score
}

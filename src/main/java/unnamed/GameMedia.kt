package unnamed

/**
 * Server texts of the waiting-for-the-driver game, kept in the user settings ("game_media" of the
 * session answer, read by Gson). GameActivity and Game3DActivity show them; a text the server does
 * not send stays empty. driverEtaText and etaTemplate hold "%{minutes}" for the driver's ETA.
 */
class GameMedia(
    var startGameText: String = "",
    var scoreTitle: String = "",
    var highScoreTitle: String = "",
    var bestScoreTitle: String = "",
    var driverEtaText: String = "",
    var etaTemplate: String = "",
    var instructions: String = "",
    var continueText: String = "",
    var gameOverText: String = "",
    var gamePausedText: String = "",
    var interruptedText: String = "",
    var playAgainText: String = "",
)

package unnamed

/**
 * Sprites of the 3D waiting-for-the-driver game (Game3DActivity): the item art that its texture
 * atlas is built from. The list keeps the weights of [GameAssets.All] (an entry listed several
 * times comes up that much more often), since the game's items are drawn from the atlas sources.
 */
object GameSprites {

    fun atlasSources(): List<Int> = GameAssets.All
}

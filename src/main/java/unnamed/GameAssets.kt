package unnamed

import com.veldevia.android.R

/**
 * Art of the items of the waiting-for-the-driver games. An item is picked by uniform random index
 * over [All], so an entry listed several times comes up that much more often: game_block_icon is
 * the one bad item (it ends the game) and fills 10 of the 37 entries; every face is collected for
 * points.
 */
object GameAssets {

    val All: List<Int> = listOf(
        R.drawable.game_block_icon,
        R.drawable.faces_activist,
        R.drawable.faces_artist,
        R.drawable.game_block_icon,
        R.drawable.faces_captain,
        R.drawable.faces_ceasar,
        R.drawable.faces_champion,
        R.drawable.game_block_icon,
        R.drawable.faces_chef,
        R.drawable.faces_fan,
        R.drawable.faces_explorer,
        R.drawable.faces_expert,
        R.drawable.faces_elite,
        R.drawable.game_block_icon,
        R.drawable.faces_duke,
        R.drawable.faces_chief,
        R.drawable.game_block_icon,
        R.drawable.faces_fighter,
        R.drawable.faces_genius,
        R.drawable.faces_guru,
        R.drawable.game_block_icon,
        R.drawable.faces_legend,
        R.drawable.faces_maestro,
        R.drawable.faces_megician,
        R.drawable.faces_superhero,
        R.drawable.game_block_icon,
        R.drawable.faces_royal,
        R.drawable.faces_rockstar,
        R.drawable.game_block_icon,
        R.drawable.faces_pioneer,
        R.drawable.faces_ninja,
        R.drawable.game_block_icon,
        R.drawable.faces_newbe,
        R.drawable.faces_top_rider,
        R.drawable.faces_viking,
        R.drawable.game_block_icon,
        R.drawable.faces_vip,
    )
}

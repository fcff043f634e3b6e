/*
 * Card actions: a plain click listener, or one paired with a card id.
 */
package unnamed

import android.view.View

sealed class CardAction {
    class Click(val click: View.OnClickListener) : CardAction()
    class CardClick(val cardId: String, val click: View.OnClickListener) : CardAction()
}

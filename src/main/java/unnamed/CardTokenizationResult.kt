/*
 * Exposes the error type that a card tokenization result carries.
 */
package unnamed

import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationErrorType

interface CardTokenizationResult {
  public val error: CardTokenizationErrorType
}

package unnamed

/**
 * The placeholder texts for "no card selected" in the card placeholders. No screen reads them
 * yet, so none of its keys are parsed.
 */
class CardNotSelectedPlaceholder

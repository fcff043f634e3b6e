package unnamed

/**
 * The "minutes in advance required" popup of the future-order texts. No screen reads its texts
 * yet, so none of its keys are parsed.
 */
class AdvanceTimePopupData

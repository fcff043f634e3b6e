package unnamed

/**
 * A view a pop-up opens from (SchedulePopUpData.anchor): the date/time picker sheets are handed
 * the picker view that asked for them. Callers use no members of it; it only marks the view.
 */
interface Anchor

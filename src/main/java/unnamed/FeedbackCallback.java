package unnamed;

/**
 * What the chat SDK copy's toolbar menu calls back when the user asks for the feedback screen; the
 * copy's toolbar (LPToolBar) and conversation screen only pass it along (or null: no feedback item).
 */
public interface FeedbackCallback {
}

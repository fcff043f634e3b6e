package unnamed;

/**
 * Told when a BubbleFrameLayout (controls.bubble and legacy.controls.bubble) shows its bubble and
 * when the bubble goes away: the old layout reports a dismissal, the legacy one that it was hidden.
 */
public interface BubbleListener {

    void onBubbleShown();

    void onBubbleDismissed();

    void onBubbleHidden();
}

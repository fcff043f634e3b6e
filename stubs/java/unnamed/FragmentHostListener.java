/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the activity that hosts the chat screen hears: the survey
 * and secured form shown or closed, a survey action, a child screen shown or closed, and whether
 * the restart button shows. DefaultFragmentHostListener (for a host that is no listener) does
 * nothing.
 */
package unnamed;

public interface FragmentHostListener {

    void setFeedbackVisible(boolean visible, FeedbackCallback feedbackCallback);

    void onSecuredFormStateChanged(boolean visible, String title);

    void setRestartButtonVisible(boolean visible);

    void onFeedbackAction(FeedbackCallback feedbackCallback);

    void onChildFragmentStateChanged(boolean shown, String title);

    class DefaultFragmentHostListener implements FragmentHostListener {
        @Override
        public void setFeedbackVisible(boolean visible, FeedbackCallback feedbackCallback) {
        }

        @Override
        public void onSecuredFormStateChanged(boolean visible, String title) {
        }

        @Override
        public void setRestartButtonVisible(boolean visible) {
        }

        @Override
        public void onFeedbackAction(FeedbackCallback feedbackCallback) {
        }

        @Override
        public void onChildFragmentStateChanged(boolean shown, String title) {
        }
    }
}

/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the chat screen does for the parts of the chat (the message
 * list, the child screens, the survey, the connection): the conversation fragment implements it;
 * Default does nothing, for a child screen without such a parent. A full image shown or closed is
 * one of the child screens (its parent hears of it as of any child screen).
 */
package unnamed;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

public interface ConversationView {

    void onHistoryLoaded();

    void showMessageList();

    void showEmptyView();

    void onSecuredFormClosed();

    void slideOutFragment();

    void setRestartButtonVisible(boolean displayRestartButton);

    void onSecuredFormStateChanged(boolean visible, String title);

    void reconnect();

    void onLinkClicked(String linkText, boolean isRtl, BaseViewHolder.LinkType linkType);

    void submitRating(int rating, int value);

    void onFeedbackAction(String action, int value);

    void onChildFragmentStateChanged(boolean shown, String title);

    default void onFullImageVisibilityChanged(boolean visible) {
        onChildFragmentStateChanged(visible, null);
    }

    class Default implements ConversationView {
        @Override
        public void onHistoryLoaded() {
        }

        @Override
        public void showMessageList() {
        }

        @Override
        public void showEmptyView() {
        }

        @Override
        public void onSecuredFormClosed() {
        }

        @Override
        public void slideOutFragment() {
        }

        @Override
        public void setRestartButtonVisible(boolean displayRestartButton) {
        }

        @Override
        public void onSecuredFormStateChanged(boolean visible, String title) {
        }

        @Override
        public void reconnect() {
        }

        @Override
        public void onLinkClicked(String linkText, boolean isRtl, BaseViewHolder.LinkType linkType) {
        }

        @Override
        public void submitRating(int rating, int value) {
        }

        @Override
        public void onFeedbackAction(String action, int value) {
        }

        @Override
        public void onChildFragmentStateChanged(boolean shown, String title) {
        }
    }
}

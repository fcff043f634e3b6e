/*
 * Feeds one chat conversation into a RecyclerView. Each ChatItem held by a MessagesDataManager is
 * mapped through its message type's ordinal to a view-holder class and layout, then bound with
 * text, time, agent details, file data and click handlers. The data manager reports inserts,
 * removals, moves and updates through the UnreadListener callbacks, and the adapter turns each one
 * into the matching notify call, a scroll decision and, for new messages, an accessibility
 * announcement. A scroll listener and several boolean flags carry scroll intent between calls, so
 * a position chosen when the conversation opens is applied later, when history or unread messages
 * arrive. Scroll rules for each situation are read from string resources, and the first visible
 * position is saved per conversation in preferences when the screen pauses.
 */
package com.evdedex.infra.messaging_ui.uicomponents.list;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentFileViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentFormInvitationViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentMarkdownHyperlinkViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentStructuredContentViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentTypingViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentURLViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsBrandMsgViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerFileViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerFormSubmissionViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerURLViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerVoiceViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsControllerSystemViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsLoadMoreViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsSystemDialogResolvedViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsSystemMaskedViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsSystemResolvedViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.UiUnreadIndicatorViewHolder;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseMessageViewHolder;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.infra.ui.view.adapter.viewholder.HeaderViewHolder;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.List;

import org.json.JSONArray;

import unnamed.MessagingContext;
import unnamed.ContextualBehavior;
import unnamed.StickyHeaderAdapter;
import unnamed.ScrollListener;
import unnamed.DataSetListener;
import unnamed.ImageDownloadCallback;
import unnamed.FileDownloadCallback;
import unnamed.MessagesDataManager;
import unnamed.JsonArrayCallback;
import unnamed.ResetCallback;
import unnamed.MessageContent;
import unnamed.MetadataPayload;
import com.evdedex.infra.log.AppLogger;
import unnamed.ViewColorUtils;
import unnamed.ResourceConfig;
import unnamed.ClipboardCallback;
import unnamed.ParticipantInfo;
import unnamed.PreferencesManager;
import unnamed.LinkParser;
import unnamed.LinkItem;
import unnamed.FileAttachment;
import unnamed.ScrollDownIndicator2;
import unnamed.ImageCache;
import unnamed.ChatItem;

/**
 * Plays three roles at once: the RecyclerView adapter for message rows, the sticky-header adapter
 * whose headers are keyed by getHeaderId, and the listener that MessagesDataManager calls back
 * with every change to the list.
 */
public class MessagesAsListAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements MessagesDataManager.UnreadListener, StickyHeaderAdapter<BaseViewHolder>, ScrollListener {

    private static final String TAG = "MessagesAsListAdapter";
    /**
     * Prefix shared by every debug line written from the scroll listener, so those lines can be
     * picked out of the log.
     */
    private static final String LOG_LAST_ONSCROLL = "onScrolled";
    public final ChatMessageListRecyclerView recyclerView;
    public final ScrollDownIndicator2 scrollDownIndicator;
    /**
     * Created in the constructor with this adapter as its listener. Every position, count and item
     * used below comes from it, so adapter positions and model indices must stay in step through
     * the notify calls.
     */
    public MessagesDataManager messagesModel;
    /**
     * Becomes true only when the vibrate resource flag is set and the VIBRATE permission is
     * granted. It is checked once, in the constructor.
     */
    public boolean vibrateEnabled = false;
    /**
     * Loaded from preferences in the constructor and again in refreshPushNotificationState. While
     * it is true, new agent and unread messages do not auto-scroll, and
     * clearPushNotificationClicked resets both this field and the stored preference after the
     * first such message.
     */
    public boolean pushNotificationClicked;

    /**
     * Receives onHistoryReady when history loads for the first time. The file click handlers do
     * nothing while this is null.
     */
    public ClipboardCallback historyListener;

    /**
     * Set to any non-negative last-visible position while it is still 0; after that it only moves
     * lower. For example, a value of 20 followed by a last visible item of 15 gives 15, while a
     * later 25 leaves it at 15.
     */
    public int lastScrolledPosition = 0;
    /**
     * Last and first visible adapter positions as last seen by the scroll listener. The listener
     * compares new values against them to skip scroll events that did not change which rows are
     * shown.
     */
    public int lastUIItemPosition = 0;
    public int firstVisibleItemPosition = 0;

    public String conversationId;
    /**
     * Set by the "bottom" and default scroll configurations. It is consumed by the next
     * onNewUnreadMessages, which jumps to the last item, and it is also cleared ten seconds after
     * onResume.
     */
    public boolean pendingScrollToBottom;
    /**
     * Set by the "firstunreadmessage" configurations. It is consumed by whichever of
     * onNewUnreadMessages or onNewAgentMessageReceived runs its scroll branch first.
     */
    public boolean scrollToFirstUnread;
    /**
     * Null until setMessageHelper is called. The adapter uses it for selection clicks, as the
     * action handler of bound holders, and for bindItem after each bind.
     */
    public ContextualBehavior messageHelper;
    /**
     * Both flags are the inverse of their resource switches. When both are true, a resolve message
     * is removed again as soon as it is inserted; see onNewSystemMessageAdded.
     */
    public boolean hideResolvedMessage;
    public boolean hideResolvedSeparator;

    /**
     * True only after scrollWhenPushNotification has jumped to a saved position. While it is set,
     * onNewMessagesLoaded does not jump to the first unread message, and that method clears the
     * flag at its end.
     */
    public boolean pendingScrollToLastPosition;
    /**
     * Set by applyInitialScroll. Until then, onNewMessagesLoaded does not scroll to the end when
     * the layout reports no visible item.
     */
    public boolean conversationLoaded;
    /**
     * True until applyInitialScroll runs for an unsecured conversation. It decides whether the
     * open-conversation or the foreground scroll rule applies.
     */
    public boolean firstLoad;
    /**
     * The data manager is built first, from the raw list view and this adapter, before the fields
     * below are assigned. Its callbacks therefore reach this adapter only after construction
     * completes.
     */
    public MessagesAsListAdapter(ChatMessageListRecyclerView messagesList,
                                 final ScrollDownIndicator2 scrollDownIndicator,
                                 final String conversationId,
                                 ClipboardCallback callback) {
        this.conversationId = conversationId;
        firstLoad = true;
        messagesModel = new MessagesDataManager(messagesList, this, conversationId, callback);
        this.recyclerView = messagesList;
        this.scrollDownIndicator = scrollDownIndicator;
        this.historyListener = callback;

        // A tap on the scroll-down indicator applies the lp_scroll_when_scroll_down rule.
        this.scrollDownIndicator.setOnClickListener(view -> onScrollDownClicked());
        // Resource booleans enable the resolved message and separator, so each field stores the
        // negation.
        this.hideResolvedMessage = !ResourceConfig.getBoolean(R.bool.enable_conversation_resolved_message);
        this.hideResolvedSeparator = !ResourceConfig.getBoolean(R.bool.enable_conversation_resolved_separator);
        // Tracks the visible window on every scroll. It shows or hides the scroll-down indicator,
        // clears the unread count when the bottom is reached, and keeps the data manager's unread
        // state in sync.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (recyclerView.getLayoutManager() != null) {
                    // Assumes a LinearLayoutManager; the find*VisibleItemPosition calls return -1
                    // when no row is visible.
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();

                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    int bottomLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // check if the new ui item position is different from current
                    if (firstVisibleItemPosition != pastVisibleItems ||
                            lastUIItemPosition != bottomLastVisibleItemPosition) {

                        // Both positions are stored before any other step, so a later event with
                        // the same window skips all the work below.
                        firstVisibleItemPosition = pastVisibleItems;
                        lastUIItemPosition = bottomLastVisibleItemPosition;

                        // The value -1, meaning no visible row, is never stored. A
                        // lastScrolledPosition of 0 is treated as unset and accepts any
                        // non-negative value.
                        if ((lastUIItemPosition <= lastScrolledPosition || lastScrolledPosition == 0)
                                && lastUIItemPosition >= 0) {
                            lastScrolledPosition = lastUIItemPosition;
                        }

                        AppLogger.INSTANCE.debug(TAG, LOG_LAST_ONSCROLL + ": FirstVisibleItemPosition " + firstVisibleItemPosition +
                                " lastUIItemPosition = " + lastUIItemPosition + " lastScrolledPosition: " + lastScrolledPosition);

                        // The data manager learns the new top row before the bottom check,
                        // whatever the outcome of that check.
                        messagesModel.onFirstVisibleItemChanged(firstVisibleItemPosition);

                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        // Read again after the data manager has been notified; the bottom test
                        // below uses this fresh value, not the one captured above.
                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        AppLogger.INSTANCE.debug(TAG, LOG_LAST_ONSCROLL + ": if(pastVisibleItems + visibleItemCount >= totalItemCount)" +
                                " -> (" + pastVisibleItems + "+" + visibleItemCount + ">=" + totalItemCount + ")");
                        // Bottom test. For example, with the first visible row at 40, 10 rows
                        // attached and 50 items in total, 40 + 10 >= 50, so the user is at the end
                        // of the list.
                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                            AppLogger.INSTANCE.debug(TAG, LOG_LAST_ONSCROLL + ": resetAndHide -> pastVisibleItems + visibleItemCount >= totalItemCount" +
                                    " (" + pastVisibleItems + "+" + visibleItemCount + ">=" + totalItemCount + ")");
                            scrollDownIndicator.resetAndHide();
                            messagesModel.resetUnreadCount(true); // reset the shown new unread messages count
                            messagesModel.setUserUnread(false); // flag that the user is not in an "unread" state
                        } else {
                            // Not at the bottom: compare the last visible row with the unread
                            // indicator. With the last visible row at 30 and the indicator at 28,
                            // the indicator has scrolled into view, so the collapsed indicator is
                            // shown and the user is marked unread.
                            int unreadPosition = messagesModel.getUnreadIndicatorPosition();
                            AppLogger.INSTANCE.debug(TAG, LOG_LAST_ONSCROLL + ": lastUIItemPosition = " + lastUIItemPosition +
                                    " unreadPosition = " + unreadPosition);

                            if (lastUIItemPosition >= unreadPosition && lastUIItemPosition != -1) {
                                AppLogger.INSTANCE.debug(TAG, LOG_LAST_ONSCROLL + ": resetAndShowCollapsed -> (lastUIItemPosition >= unreadPosition) && (lastUIItemPosition != -1)" +
                                        " (" + lastUIItemPosition + ">=" + unreadPosition + " && " + lastUIItemPosition + " != " + -1 + ")");
                                scrollDownIndicator.resetAndShowCollapsed();
                                messagesModel.setUserUnread(true); // flag that the user is in an "unread" state
                                return;
                            }
                        }
                    }
                }
            }
        });
        // Vibration needs both the resource switch and the VIBRATE permission of the calling or
        // current process.
        boolean isVibrateEnabled = ResourceConfig.getBoolean(R.bool.vibrate_enabled);
        int checkCallingOrSelfPermission = this.recyclerView.getContext().checkCallingOrSelfPermission
                (Manifest.permission.VIBRATE);
        if (checkCallingOrSelfPermission == PackageManager.PERMISSION_GRANTED && isVibrateEnabled) {
            vibrateEnabled = true;
        }

        // check if the conversation was opened due to push notification click
        pushNotificationClicked = PreferencesManager.getInstance().getBoolean("is_push_notification_clicked",
                this.conversationId, false);
    }

    @Override
    public int getItemCount() {
        // The model's count includes non-message rows such as the loading, unread-indicator and
        // typing rows, because each of them has its own message type.
        return messagesModel.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum ordinal of the message type, and onCreateViewHolder turns it
        // back with values()[viewType]. Both methods depend on the same enum order.
        return messagesModel.getItem(position).getMessage().getType().ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Casts the holder to the class that onCreateViewHolder built for this type. The case list
        // here must match that method, or the cast fails.
        final ChatItem item = messagesModel.getItem(position);
        final MessagingChatMessage chatMessage = item.getMessage();
        final String messageText = chatMessage.getText();
        final MessagingChatMessage.MessageType type = chatMessage.getType();
        // Stays -1 for types that are not selectable, namely system, loading, typing, voice,
        // unread-indicator and structured rows. For those rows messageHelper.bindItem is skipped
        // at the end.
        long msgId = -1L;
        switch (type) {
            case LOADING:
                AmsLoadMoreViewHolder loadMoreViewHolder = (AmsLoadMoreViewHolder) holder;
                loadMoreViewHolder.setText(messageText);
                break;
            case SYSTEM_DIALOG_RESOLVED:
                final AmsSystemDialogResolvedViewHolder systemDialogResolvedViewHolder =
                        (AmsSystemDialogResolvedViewHolder) holder;
                // The separator visibility is applied before the text is set. SYSTEM_RESOLVED
                // below takes both hide flags.
                systemDialogResolvedViewHolder.setSeparatorHidden(hideResolvedSeparator);
                systemDialogResolvedViewHolder.setText(messageText);
                systemDialogResolvedViewHolder.updateTime();
                break;
            case SYSTEM_RESOLVED:
                final AmsSystemResolvedViewHolder systemResolvedViewHolder =
                        (AmsSystemResolvedViewHolder) holder;
                systemResolvedViewHolder.setText(messageText);
                systemResolvedViewHolder.updateTime();
                // Applied after the text and time, so the hide flags decide the final visibility
                // of the row.
                systemResolvedViewHolder.applyVisibility(hideResolvedMessage, hideResolvedSeparator);
                break;
            case SYSTEM_MASKED:
                final AmsSystemMaskedViewHolder systemMaskedViewHolder = (AmsSystemMaskedViewHolder) holder;
                systemMaskedViewHolder.setText(messageText);
                systemMaskedViewHolder.updateTime();
                break;
            case BRAND:
                final AmsBrandMsgViewHolder brandMsgViewHolder = (AmsBrandMsgViewHolder) holder;
                brandMsgViewHolder.setMessage(messageText, true);
                msgId = chatMessage.getId();
                // Tags the row with the message id, as bindAgentMessage and bindConsumerMessage
                // also do for their holders.
                brandMsgViewHolder.setTestingTag(chatMessage.getId());
                brandMsgViewHolder.updateTime();
                break;
            case AGENT:
                final AmsAgentViewHolder agentViewHolder = (AmsAgentViewHolder) holder;
                msgId = chatMessage.getId();
                // Agent rows take the name and avatar from the ChatItem rather than the message,
                // then share the common agent binding.
                agentViewHolder.setAgentName(item.getAgentName());
                agentViewHolder.setAgentAvatar(item.getAgentAvatar());
                bindAgentMessage(chatMessage, messageText, agentViewHolder);
                break;
            case AGENT_MARKDOWN_HYPERLINK:
                final AmsAgentMarkdownHyperlinkViewHolder markdownHyperlinkViewHolder =
                        (AmsAgentMarkdownHyperlinkViewHolder) holder;
                msgId = chatMessage.getId();
                markdownHyperlinkViewHolder.setAgentName(item.getAgentName());
                markdownHyperlinkViewHolder.setAgentAvatar(item.getAgentAvatar());
                bindAgentMessage(chatMessage, messageText, markdownHyperlinkViewHolder);
                break;
            case AGENT_IS_TYPING_INDICATOR:
                final AmsAgentTypingViewHolder agentTypingViewHolder = (AmsAgentTypingViewHolder) holder;
                // The typing row has no message id and no time. Only the animation, the agent name
                // and a fixed accessibility string are set.
                agentTypingViewHolder.startTypingAnimation();
                agentTypingViewHolder.setAgentName(item.getAgentName());
                agentTypingViewHolder.setAccessibilityText(agentTypingViewHolder.itemView.getContext().getString(R.string.lp_accessibility_agent_is_typing));
                break;
            // Images and documents share one holder class, which is told its type when created.
            case AGENT_IMAGE:
            case AGENT_DOCUMENT:

                final AmsAgentFileViewHolder agentFileViewHolder = (AmsAgentFileViewHolder) holder;
                msgId = chatMessage.getId();
                agentFileViewHolder.setAgentName(item.getAgentName());
                agentFileViewHolder.setAgentAvatar(item.getAgentAvatar());
                bindAgentMessage(chatMessage, messageText, agentFileViewHolder);

                // With no attachment, no file data or load status is set on the holder.
                final FileAttachment fileAttachment = item.getFileAttachment();
                if (fileAttachment != null) {
                    final String mimeType = fileAttachment.getMimeType();
                    agentFileViewHolder.setFileData(fileAttachment.getLocalPath(), mimeType, fileAttachment.getPreviewPath(), fileAttachment.getDescription());
                    agentFileViewHolder.getFileHolder().setLoadStatus(fileAttachment.getLoadStatus());
                }


                // The item is looked up again at click time by the holder's current adapter
                // position, so the click acts on whatever message now occupies this row. The
                // message id is narrowed to int for the helper.
                agentFileViewHolder.setLongClickListener(v -> {
                    ChatItem chatItem = messagesModel.getItem(agentFileViewHolder.getAdapterPosition());
                    FileAttachment attachment = chatItem.getFileAttachment();
                    return agentFileViewHolder.updateSelection(
                            messageHelper.onItemLongClicked((int) chatItem.getMessage().getId(), agentFileViewHolder, attachment));
                });


                // Nothing happens unless historyListener is set. In selection mode a tap toggles
                // selection; otherwise it starts opening the file.
                agentFileViewHolder.setClickListener(v -> {
                    if (historyListener != null) {
                        ChatItem chatItem = messagesModel.getItem(agentFileViewHolder.getAdapterPosition());
                        String sdeId = chatItem.getMessage().getDialogId();
                        FileAttachment attachment = chatItem.getFileAttachment();

                        if (messageHelper.isActive()) {
                            agentFileViewHolder.updateSelection(
                                    messageHelper.onItemClicked((int) chatMessage.getId(), agentFileViewHolder, attachment));
                        } else {
                            // no file info -> cannot download or open the file
                            if (attachment == null) {
                                AppLogger.INSTANCE.debug(TAG, "file message is null, cannot download or open file");
                                return;
                            }

                            // An unauthenticated conversation with no local copy of the file shows
                            // the file-unavailable state and requests nothing.
                            boolean isSecured = MessagingContext.getInstance().getMessaging().accounts.isAuthenticated(conversationId);

                            if (!isSecured && TextUtils.isEmpty(attachment.getLocalPath())) {
                                agentFileViewHolder.getFileHolder().showFileUnavailable();
                                return;
                            }

                            // request the file and forward the result to the view holder
                            FileDownloadCallback callback =
                                    new FileDownloadCallback(this, sdeId, attachment, chatItem);
                            // The download goes to the file-sharing service, keyed by the
                            // message's dialog id. The callback receives this adapter, the
                            // attachment and the chat item to report the result.
                            MessagingContext.getInstance().getMessaging().fileSharing.requestDownload(sdeId, callback);
                        }
                    }
                });


                break;
            case AGENT_URL:
                // Declared as the base agent holder but cast to the URL holder, so only the common
                // agent binding runs here. The URL holder got the messageHelper when it was
                // created.
                AmsAgentViewHolder agentURLViewHolder = (AmsAgentURLViewHolder) holder;
                msgId = chatMessage.getId();
                agentURLViewHolder.setAgentName(item.getAgentName());
                agentURLViewHolder.setAgentAvatar(item.getAgentAvatar());
                bindAgentMessage(chatMessage, messageText, agentURLViewHolder);

                break;
            case AGENT_FORM:
                final AmsAgentFormInvitationViewHolder agentFormInvitationViewHolder = (AmsAgentFormInvitationViewHolder) holder;
                msgId = chatMessage.getId();
                agentFormInvitationViewHolder.setAgentName(item.getAgentName());
                agentFormInvitationViewHolder.setAgentAvatar(item.getAgentAvatar());
                // The form state is applied twice, once to the bubble and once to its button, both
                // from the message's current state.
                agentFormInvitationViewHolder.bindFormState(chatMessage.getState());
                agentFormInvitationViewHolder.updateFormButton(chatMessage.getState());
                bindAgentMessage(chatMessage, messageText, agentFormInvitationViewHolder);
                break;
            case CONSUMER:
            case CONSUMER_MASKED:
                // Plain and masked consumer text rows differ only in the type that the holder was
                // created with.
                AmsConsumerViewHolder consumerViewHolder = (AmsConsumerViewHolder) holder;
                msgId = chatMessage.getId();
                bindConsumerMessage(chatMessage, messageText, consumerViewHolder);
                break;
            case CONSUMER_IMAGE:
            case CONSUMER_DOCUMENT:
            case CONSUMER_IMAGE_MASKED:
                // Masked images share the file holder. Unlike the agent branch, the consumer
                // binding runs before the attachment data is set.
                AmsConsumerFileViewHolder consumerFileViewHolder = (AmsConsumerFileViewHolder) holder;
                bindConsumerMessage(chatMessage, messageText, consumerFileViewHolder);

                msgId = chatMessage.getId();
                final FileAttachment fileInfo = item.getFileAttachment();
                if (fileInfo != null) {
                    final String fileMimeType = fileInfo.getMimeType();
                    consumerFileViewHolder.setFileData(fileInfo.getLocalPath(), fileMimeType, fileInfo.getPreviewPath(), fileInfo.getDescription());
                    consumerFileViewHolder.getFileHolder().setLoadStatus(fileInfo.getLoadStatus());
                }

                // Same lookup-at-click-time rule as the agent file long click.
                consumerFileViewHolder.setLongClickListener(view -> {
                    ChatItem chatItem = messagesModel.getItem(consumerFileViewHolder.getAdapterPosition());
                    FileAttachment attachment = chatItem.getFileAttachment();
                    return consumerFileViewHolder.updateSelection(
                            messageHelper.onItemLongClicked((int) chatItem.getMessage().getId(), consumerFileViewHolder, attachment));
                });

                // Outside selection mode, only a tap on the image view starts a download. Taps on
                // any other view in the row do nothing here.
                consumerFileViewHolder.setClickListener(view -> {
                    if (historyListener != null) {
                        ChatItem chatItem = messagesModel.getItem(consumerFileViewHolder.getAdapterPosition());
                        String sdeId = chatItem.getMessage().getDialogId();
                        FileAttachment attachment = chatItem.getFileAttachment();

                        if (messageHelper.isActive()) {
                            consumerFileViewHolder.updateSelection(
                                    messageHelper.onItemClicked((int) chatMessage.getId(), consumerFileViewHolder, attachment));
                        } else {
                            // Let's handle image click
                            if (view.getId() == R.id.lpui_message_image) {
                                // no file info -> cannot download or open the file
                                if (attachment == null) {
                                    AppLogger.INSTANCE.debug(TAG, "file message is null, cannot download or open file");
                                    return;
                                }

                                boolean isSecured = MessagingContext.getInstance().getMessaging().accounts.isAuthenticated(conversationId);

                                // Same rule as for agent files: without authentication and without
                                // a local path, the row shows the file as unavailable.
                                if (!isSecured && TextUtils.isEmpty(attachment.getLocalPath())) {
                                    consumerFileViewHolder.getFileHolder().showFileUnavailable();
                                    return;
                                }


                                // request the file and forward the result to the view holder
                                ImageDownloadCallback callback =
                                        new ImageDownloadCallback(this, sdeId, attachment, chatItem);
                                MessagingContext.getInstance().getMessaging().fileSharing.requestDownload(sdeId, callback);
                                return;
                            }
                        }
                    }
                });

                break;
            case CONSUMER_URL_MASKED:
            case CONSUMER_URL:
                final AmsConsumerURLViewHolder consumerURLViewHolder = (AmsConsumerURLViewHolder) holder;
                msgId = chatMessage.getId();
                bindConsumerMessage(chatMessage, messageText, consumerURLViewHolder);
                break;
            case CONSUMER_VOICE:
                // Voice rows never set msgId, so messageHelper.bindItem is not called for them.
                final AmsConsumerVoiceViewHolder consumerVoiceViewHolder = (AmsConsumerVoiceViewHolder) holder;
                bindConsumerMessage(chatMessage, messageText, consumerVoiceViewHolder);

                final FileAttachment audioInfo = item.getFileAttachment();
                if (audioInfo != null) {
                    final String url = audioInfo.getLocalPath();
                    // bind the file to the holder
                    consumerVoiceViewHolder.bindFile(url, audioInfo.getPreviewPath(), item);
                    // get player instance and check if it holds this url
                    final ImageCache audioPlayer = MessagingContext.getInstance().getMessaging().getAudioPlayer();
                    // When the shared player is already on this source, the row is restored to its
                    // playing state with the player's duration and position, so a recycled row
                    // does not show stale playback.
                    if (audioPlayer.isCurrentSource(url)) {
                        // the player holds this url, show its playing state
                        consumerVoiceViewHolder.setCurrentPlaying(url, audioPlayer.getCurrentDuration(), audioPlayer.getCurrentPosition());
                    }
                }
                break;
            case CONSUMER_FORM:
                final AmsConsumerFormSubmissionViewHolder consumerFormSubmissionViewHolder = (AmsConsumerFormSubmissionViewHolder) holder;
                msgId = chatMessage.getId();
                bindConsumerMessage(chatMessage, messageText, consumerFormSubmissionViewHolder);

                break;
            case UNREAD_INDICATOR:
                final UiUnreadIndicatorViewHolder unreadIndicatorViewHolder =
                        (UiUnreadIndicatorViewHolder) holder;
                // The unread indicator row gets its text and time like a system row.
                unreadIndicatorViewHolder.setText(messageText);
                unreadIndicatorViewHolder.updateTime();
                break;
            case AGENT_STRUCTURED_CONTENT:
                final AmsAgentStructuredContentViewHolder agentStructuredContentViewHolder =
                        (AmsAgentStructuredContentViewHolder) holder;

                // A hidden item only toggles its content visibility. It gets no structured
                // binding, name, avatar or time.
                if (item.isContentHidden()) {
                    agentStructuredContentViewHolder.setContentVisible(false);
                    break;
                }
                agentStructuredContentViewHolder.setContentVisible(true);

                // Built on every bind and handed to the holder. It runs when the user makes a
                // selection and sends the selections as an ACTION user action for this message's
                // dialog and server sequence, unless that dialog is already closed.
                final JsonArrayCallback jsonCallback = new JsonArrayCallback() {

                    @Override
                    public void onResult(JSONArray selectionsArray) {
                        boolean isConversationClosed = MessagingContext.getInstance().getMessaging().isDialogClosed(item.getMessage().getDialogId());
                        if (isConversationClosed) {
                            AppLogger.INSTANCE.debug(TAG, "dialog closed, don't send metadata to UMS: " + AppLogger.INSTANCE.mask(selectionsArray.toString()));
                            return;
                        }
                        AppLogger.INSTANCE.debug(TAG, "onClick: Sending metadata to UMS: " + AppLogger.INSTANCE.mask(selectionsArray.toString()));

                        final ParticipantInfo agentParticipantInfo =
                                MessagingContext.getInstance().getMessaging().participants.getAssignedAgent(conversationId);

                        // With no assigned agent, an empty string is sent as the agent id.
                        MessagingContext.getInstance().getMessaging().sendUserAction(conversationId,
                                item.getMessage().getDialogId(),
                                agentParticipantInfo != null ? agentParticipantInfo.getId() : "",
                                item.getMessage().getServerSequence(),
                                DeliveryStatus.ACTION,
                                new MetadataPayload(selectionsArray));
                    }
                };

                agentStructuredContentViewHolder.bindStructuredContent(item.getStructuredContent(), jsonCallback);
                agentStructuredContentViewHolder.setAgentName(item.getAgentName());
                agentStructuredContentViewHolder.setAgentAvatar(item.getAgentAvatar());
                // Passing null text makes bindAgentMessage skip setMessage, because the structured
                // view carries the content.
                bindAgentMessage(chatMessage, null, agentStructuredContentViewHolder);

                break;
            case AGENT_QUICK_REPLIES:
                final AmsAgentStructuredContentViewHolder agentStructuredContentViewHolder2 =
                        (AmsAgentStructuredContentViewHolder) holder;

                // Same send path as structured content, but the closed-dialog check can be
                // bypassed by isPreviousItemClosingMarker.
                JsonArrayCallback quickReplyCallback2 = new JsonArrayCallback() {
                    @Override
                    public void onResult(JSONArray selectionsArray) {
                        MessageContent content = item.getMessage();

                        final boolean isConversationClosed;
                        String agentParticipantId = "";
                        // When the previous row passes the marker test, the dialog-closed lookup
                        // is skipped and the selection is always sent.
                        if (isPreviousItemClosingMarker()) {
                            isConversationClosed = false;
                        } else {
                            isConversationClosed = MessagingContext.getInstance().getMessaging().isDialogClosed(content.getDialogId());
                        }
                        if (isConversationClosed) {
                            AppLogger.INSTANCE.debug(TAG, "dialog closed, don't send metadata to UMS: " + AppLogger.INSTANCE.mask(selectionsArray.toString()));
                            return;
                        }
                        AppLogger.INSTANCE.debug(TAG, "onClick: Sending metadata to UMS: " + AppLogger.INSTANCE.mask(selectionsArray.toString()));

                        final ParticipantInfo agentParticipantInfo =
                                MessagingContext.getInstance().getMessaging().participants.getAssignedAgent(conversationId);

                        if (agentParticipantInfo != null) {
                            agentParticipantId = agentParticipantInfo.getId();
                        }

                        MessagingContext.getInstance().getMessaging().sendUserAction(conversationId,
                                content.getDialogId(),
                                agentParticipantId,
                                content.getServerSequence(),
                                DeliveryStatus.ACTION,
                                new MetadataPayload(selectionsArray));
                    }

                    // Looks at the row just above this holder's current adapter position. Position
                    // 0 has no previous row and returns false.
                    private boolean isPreviousItemClosingMarker() {
                        if (holder.getAdapterPosition() == 0) {
                            return false;
                        }
                        ChatItem previousItem = messagesModel.getItem(holder.getAdapterPosition() - 1);
                        // The previous row matches only when its server sequence equals -4.
                        return previousItem.getMessage().getServerSequence() == -4 &&
                                item.getMessage().getType() == MessagingChatMessage.MessageType.AGENT_QUICK_REPLIES;
                    }
                };

                // Resetting asks the data manager to reset quick replies; no adapter notification
                // is made here.
                ResetCallback resetCallback2 = () -> messagesModel.resetQuickReplies();

                agentStructuredContentViewHolder2.bindQuickReplies(item.getStructuredContent(), quickReplyCallback2, resetCallback2);
                // Quick replies get a testing tag and agent name but no avatar, and
                // bindAgentMessage is not called for them.
                agentStructuredContentViewHolder2.setTestingTag(chatMessage.getId());
                agentStructuredContentViewHolder2.setAgentName(item.getAgentName());

                break;
            case CONTROLLER_SYSTEM:
                final AmsControllerSystemViewHolder controllerSystemViewHolder =
                        (AmsControllerSystemViewHolder) holder;
                controllerSystemViewHolder.setText(messageText);
                controllerSystemViewHolder.updateTime();
                break;

        }
        // Only selectable rows that carry a real id are registered with the helper, which can then
        // mark them selected. Ids are narrowed to int.
        if (msgId != -1L && messageHelper != null) {
            messageHelper.bindItem((int) msgId, holder, item.getFileAttachment());
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Typed as the message holder base class; every case below assigns a subclass that matches
        // the casts in onBindViewHolder.
        BaseMessageViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Reverses the ordinal produced by getItemViewType.
        final MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.values()[viewType];
        View itemView;
        switch (type) {
            case BRAND:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_brand, parent, false);
                viewHolder = new AmsBrandMsgViewHolder(itemView);
                break;
            case AGENT:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_agent, parent, false);
                viewHolder = new AmsAgentViewHolder(itemView);
                break;
            case AGENT_MARKDOWN_HYPERLINK:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_agent, parent, false);
                viewHolder = new AmsAgentMarkdownHyperlinkViewHolder(itemView);
                break;
            case AGENT_IS_TYPING_INDICATOR:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_agent_is_typing, parent, false);
                viewHolder = new AmsAgentTypingViewHolder(itemView);
                break;
            case AGENT_IMAGE:
            case AGENT_DOCUMENT:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_image_bubble_agent, parent, false);
                viewHolder = new AmsAgentFileViewHolder(itemView, type);
                break;
            case AGENT_URL:
                // A resource switch chooses between the large and the small link-preview layout.
                // Both variants use the same holder class.
                itemView = ResourceConfig.getBoolean(R.bool.link_preview_use_big_picture)
                        ? layoutInflater.inflate(R.layout.lpmessaging_ui_chat_url_bubble_agent, parent, false)
                        : layoutInflater.inflate(R.layout.lpmessaging_ui_chat_url_small_bubble_agent, parent, false);
                // The helper is passed in at creation time, so URL holders keep the messageHelper
                // value current when they were built.
                viewHolder = new AmsAgentURLViewHolder(itemView, messageHelper);

                break;
            case AGENT_FORM:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_form_invitation_bubble_agent, parent, false);
                viewHolder = new AmsAgentFormInvitationViewHolder(itemView, conversationId);
                break;
            case SYSTEM_MASKED:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_system, parent, false);
                viewHolder = new AmsSystemMaskedViewHolder(itemView);
                break;
            case SYSTEM_DIALOG_RESOLVED:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_system_dialog_resolved, parent, false);
                viewHolder = new AmsSystemDialogResolvedViewHolder(itemView);
                break;
            case SYSTEM_RESOLVED:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_system_resolved, parent, false);
                viewHolder = new AmsSystemResolvedViewHolder(itemView);
                break;
            case CONSUMER:
            case CONSUMER_MASKED:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_consumer, parent, false);
                viewHolder = new AmsConsumerViewHolder(itemView, type);
                break;
            case CONSUMER_IMAGE:
            case CONSUMER_DOCUMENT:
            case CONSUMER_IMAGE_MASKED:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_image_bubble_consumer, parent, false);
                viewHolder = new AmsConsumerFileViewHolder(itemView, type);
                break;
            case CONSUMER_URL:
            case CONSUMER_URL_MASKED:
                itemView = ResourceConfig.getBoolean(R.bool.link_preview_use_big_picture)
                        ? layoutInflater.inflate(R.layout.lpmessaging_ui_chat_url_bubble_consumer, parent, false)
                        : layoutInflater.inflate(R.layout.lpmessaging_ui_chat_url_small_bubble_consumer, parent, false);
                viewHolder = new AmsConsumerURLViewHolder(itemView, type, messageHelper);
                break;
            case CONSUMER_VOICE:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_voice_bubble_consumer, parent, false);
                viewHolder = new AmsConsumerVoiceViewHolder(itemView,
                        MessagingChatMessage.MessageType.CONSUMER_VOICE, conversationId);
                break;
            case CONSUMER_FORM:
                // Form submissions reuse the plain consumer bubble layout with their own holder.
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_consumer, parent, false);
                viewHolder = new AmsConsumerFormSubmissionViewHolder(itemView, type);
                break;
            case LOADING:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_load_more, parent, false);
                viewHolder = new AmsLoadMoreViewHolder(itemView);
                break;
            case UNREAD_INDICATOR:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_unread_indicator, parent, false);
                viewHolder = new UiUnreadIndicatorViewHolder(itemView);
                break;
            case AGENT_STRUCTURED_CONTENT:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_structured_content_agent, parent, false);
                viewHolder = new AmsAgentStructuredContentViewHolder(itemView, conversationId);
                break;
            // Quick replies use the same layout and holder class as structured content; only the
            // binding in onBindViewHolder differs.
            case AGENT_QUICK_REPLIES:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_structured_content_agent, parent, false);
                viewHolder = new AmsAgentStructuredContentViewHolder(itemView, conversationId);
                break;
            case CONTROLLER_SYSTEM:
                itemView = layoutInflater.inflate(R.layout.lpmessaging_ui_chat_bubble_controller_system, parent, false);
                viewHolder = new AmsControllerSystemViewHolder(itemView);
        }
        return viewHolder; // return the object, holding the view
    }

    @Override
    public int getFirstVisibleItemPosition() {
        // Returns -1 without a layout manager, the same value the layout manager reports when no
        // row is visible. Callers treat -1 as nothing being visible.
        if (recyclerView.getLayoutManager() == null)
            return -1;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisibleItemPosition() {
        // Same -1 convention for the last visible row.
        if (recyclerView.getLayoutManager() == null)
            return -1;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * The flags are checked in priority order: a pending jump to the bottom first, then a pending
     * jump to the first unread message, then auto-follow unless the screen was opened from a push
     * notification. At most one scroll happens.
     */
    @Override
    public void onNewUnreadMessages(int indexNumOfUnreadAgentMessage, int numOfUnreadMessages) {
        AppLogger.INSTANCE.debug(TAG, "onNewUnreadMessages, indexNumOfUnreadAgentMessage = " + indexNumOfUnreadAgentMessage +
                ", numOfUnreadMessages = " + numOfUnreadMessages +
                ", lastVisibleItem = " + getLastVisibleItemPosition());

        if (pendingScrollToBottom) {
            scrollToLastItem();
            pendingScrollToBottom = false;
        } else if (scrollToFirstUnread) {
            scrollToUnreadMessage();
            scrollToFirstUnread = false;
        } else if (!pushNotificationClicked) {
            // Follows new messages when the user is not in an unread state, or when exactly one
            // message arrived and it is the first unread one. For example, index 10 with 3
            // messages scrolls to position 13.
            if (!messagesModel.isUserUnread() ||
                    ( numOfUnreadMessages == 1 && messagesModel.isFirstUnreadAt(indexNumOfUnreadAgentMessage) )) {
                recyclerView.scrollToPosition(indexNumOfUnreadAgentMessage + numOfUnreadMessages);
            }
        }

        // Runs whichever branch was taken, so the push-notification rule affects only the first
        // batch of new messages.
        clearPushNotificationClicked();

        // Only the row at the index is announced as inserted, after the scroll request; the item
        // decorations are then recomputed.
        notifyItemInserted(indexNumOfUnreadAgentMessage);
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onClearAllMessages(int position, int itemCount) {
        AppLogger.INSTANCE.debug(TAG, "onClearAllMessages itemCount: " + itemCount);

        // Removes the given range from the view and hides the scroll-down indicator, since the
        // unread rows are gone.
        notifyItemRangeRemoved(position, itemCount);
        recyclerView.invalidateItemDecorations();
        scrollDownIndicator.resetAndHide();
    }

    @Override
    public void onUnreadMessagesChanged(int numOfMessages, String nameOfAgent,
                                        int indexNumOfUnreadAgentMessage) {
        // The indicator appears only when the first unread agent message is below the visible
        // window. If the last visible row is 12 and the unread message is at 15, the indicator
        // shows the count and agent name.
        int lastVisibleItem = getLastVisibleItemPosition();
        if (lastVisibleItem < indexNumOfUnreadAgentMessage) {
            AppLogger.INSTANCE.debug(TAG, "notifyUnreadMessagesChanged: getLastVisibleItemPosition(" + lastVisibleItem + ")"
                    + " < indexNumOfUnreadAgentMessage(" + indexNumOfUnreadAgentMessage + ")."
                    + " ShowScrollDownIndicator.");

            scrollDownIndicator.showUnread(numOfMessages, nameOfAgent);
            // if the unread summary is enabled -> set user is unread
            if (ResourceConfig.getBoolean(R.bool.scroll_down_indicator_unread_summary_enabled)) {
                messagesModel.setUserUnread(true);
            }
        } else {
            AppLogger.INSTANCE.debug(TAG, "notifyUnreadMessagesChanged: don't show scrollDownIndicator."
                    + " getLastVisibleItemPosition(" + lastVisibleItem + ") > indexNumOfUnreadAgentMessage(" + indexNumOfUnreadAgentMessage + ")");

        }

    }

    @Override
    public void onNewSystemMessageAdded(int systemMessagePosition, ChatItem item) {
        AppLogger.INSTANCE.debug(TAG, "onNewSystemMessageAdded at position " + systemMessagePosition);

        // The row is inserted before any decision, so the removal below works on a row the
        // RecyclerView already knows about.
        notifyItemInserted(systemMessagePosition);
        recyclerView.invalidateItemDecorations();

        MessagingChatMessage.MessageType messageType = item.getMessage().getType();

        if (messageType == MessagingChatMessage.MessageType.SYSTEM_RESOLVED ||
                messageType == MessagingChatMessage.MessageType.SYSTEM_DIALOG_RESOLVED) {
            boolean scrollToBottomAfterResolve = ResourceConfig.getBoolean(R.bool.lp_scroll_to_bottom_after_resolve_conversation);
            // remove resolve message from the view
            if (hideResolvedSeparator && hideResolvedMessage) {
                messagesModel.removeItem(systemMessagePosition, "onNewSystemMessageAdded");

                notifyItemRemoved(systemMessagePosition);
                recyclerView.invalidateItemDecorations();

                if (scrollToBottomAfterResolve) {
                    scrollToLastItem();
                }
            } else {
                AppLogger.INSTANCE.debug(TAG, "onNewSystemMessageAdded, resolve message. scrolling to " +
                        "position: " + systemMessagePosition);

                // Otherwise the list scrolls to the resolve row only when it lies below the
                // visible window.
                if (systemMessagePosition > getLastVisibleItemPosition()) {
                    AppLogger.INSTANCE.debug(TAG, "onNewSystemMessageAdded: scrollToPosition: " + systemMessagePosition);
                    recyclerView.scrollToPosition(systemMessagePosition);
                }
            }

            // Runs for both resolve paths. It smooth-scrolls to getCount(), one past the last
            // index.
            if (messagesModel.shouldScrollToEnd()) {
                int postion = messagesModel.getCount();
                recyclerView.smoothScrollToPosition(postion);
            }

        } else if (messageType == MessagingChatMessage.MessageType.SYSTEM_MASKED) {
            AppLogger.INSTANCE.debug(TAG, "onNewSystemMessageAdded, system masked message. scrolling to " +
                    "position: " + systemMessagePosition);

            // Masked system rows always scroll into view.
            recyclerView.scrollToPosition(systemMessagePosition);
        } else if (messageType == MessagingChatMessage.MessageType.CONTROLLER_SYSTEM) {
            // Read after the insert above; the list follows the controller message only when it
            // lands right after the last visible row.
            int lastUIItemPosition = getLastVisibleItemPosition();
            int itemCount = getItemCount();

            AppLogger.INSTANCE.debug(TAG, "new Auto Message at position: " + systemMessagePosition + " lastUIItemPosition = " + lastUIItemPosition + " getItemCount() = " + itemCount);

            if ((lastUIItemPosition + 1) == systemMessagePosition) {
                AppLogger.INSTANCE.debug(TAG, "onNewSystemMessageAdded: scrollToPosition: " + systemMessagePosition);
                recyclerView.scrollToPosition(systemMessagePosition);
            }
        }

        String description = recyclerView.getResources()
                .getString(R.string.lp_accessibility_new_system_message);

        // Every system message is announced, including one that was just removed.
        announceMessage(description, item);
    }

    @Override
    public void onItemRemoved(int position) {
        AppLogger.INSTANCE.debug(TAG, "onItemRemoved position: " + position);
        // Redraws the decorations after the row leaves, as every structural change in this class
        // does.
        notifyItemRemoved(position);
        recyclerView.invalidateItemDecorations();
    }

    public void onInputTextChanged(String inputText) {
        // Forwards the user's typing to the data manager.
        messagesModel.onInputTextChanged(inputText);
    }

    @Override
    public void onNewAgentMessageReceived(int position, ChatItem item) {
        // Read before the insert, so the comparison below uses the window the user was looking at.
        // With the last visible row at 19, a message at 20 is followed.
        int lastUIItemPosition = getLastVisibleItemPosition();

        notifyItemInserted(position);
        recyclerView.invalidateItemDecorations();
        AppLogger.INSTANCE.debug(TAG, "new Agent Message at position: " + position + " lastUIItemPosition = " + lastUIItemPosition + " getItemCount() = " + getItemCount());

        // if the new agent message arrives right after the last visible item -> scroll to the new message
        if ((lastUIItemPosition + 1) == position) {
            AppLogger.INSTANCE.debug(TAG, "onNewAgentMessageReceived: scrollToPosition: " + position);

            // A pending first-unread jump takes precedence over following the new message, and a
            // push-notification open suppresses the follow.
            if (scrollToFirstUnread) {
                scrollToUnreadMessage();
                scrollToFirstUnread = false;
            } else if (!pushNotificationClicked) {
                recyclerView.scrollToPosition(position);
            }

            // Cleared only when the message arrived right after the visible window.
            clearPushNotificationClicked();
        }

        String description = recyclerView.getResources()
                .getString(R.string.lp_accessibility_new_agent_message);

        announceMessage(description, item);

        // if vibrate feature is enable
        if (vibrateEnabled) {
            // Vibrates on every agent message whenever vibrateEnabled was set in the constructor.
            Vibrator v = (Vibrator) recyclerView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 400 milliseconds
            v.vibrate(400);
        }

    }

    @Override
    public void onNewUserMessageAdded(int position) {
        // Always jumps to the last item, whatever position was inserted, so the user sees their
        // own message.
        int newUIItemPosition = messagesModel.getCount() - 1;
        AppLogger.INSTANCE.debug(TAG, "onNewUserMessageAdded, at position: "
                + position + " scrolling to the end position: " + newUIItemPosition);

        notifyItemInserted(position);
        recyclerView.invalidateItemDecorations();

        AppLogger.INSTANCE.debug(TAG, "onNewUserMessageAdded: scrollToPosition: " + newUIItemPosition);

        recyclerView.scrollToPosition(newUIItemPosition);
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onMessageMoved(int oldPosition, int newPosition) {
        notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onMessageUpdated(int position, final Bundle keysToDiff) {
        AppLogger.INSTANCE.debug(TAG, "onMessageUpdated position: " + position + " changes = " + keysToDiff);
        // A non-empty bundle is passed as a payload, so the three-argument onBindViewHolder
        // applies only the changed keys; otherwise the whole row is rebound.
        if (keysToDiff != null && !keysToDiff.isEmpty()) {
            notifyItemChanged(position, keysToDiff);
        } else {
            notifyItemChanged(position);
        }
        recyclerView.invalidateItemDecorations();

    }

    @Override
    public void onHistoryLoaded(int position, int count, boolean isFirstTimeHistoryIsLoading) {
        AppLogger.INSTANCE.debug(TAG, "onHistoryLoaded, position: " + position + " numItems: "
                + count + " firstLoad  = " + isFirstTimeHistoryIsLoading);

        // Older history is inserted as one range at the given position.
        notifyItemRangeInserted(position, count);
        recyclerView.invalidateItemDecorations();

        // Only the first history load signals readiness and applies the initial scroll rule; later
        // pages leave the scroll position alone.
        if (isFirstTimeHistoryIsLoading) {
            historyListener.onHistoryReady();
            applyInitialScroll();
        }
    }

    @Override
    public void onNewMessagesLoaded(int position, int itemCount, int unreadMessages) {
        // Read before the range insert. The window seen by the user decides whether the list
        // follows the new rows.
        int updatedLastUIItemPosition = getLastVisibleItemPosition();
        AppLogger.INSTANCE.debug(TAG, "onNewMessagesLoaded, start: " + position + " lastUIItemPosition: " + updatedLastUIItemPosition
                + " count: " + itemCount + " unread messages: " + unreadMessages);

        notifyItemRangeInserted(position, itemCount);
        recyclerView.invalidateItemDecorations();
        AppLogger.INSTANCE.debug(TAG, "onNewMessagesLoaded: updatedLastUIItemPosition: " + updatedLastUIItemPosition);

        // With rows visible, the list follows only when the batch starts at or right after the
        // last visible row. For example, last visible 19 with a batch starting at 20 of 5 items:
        // with unread messages it aligns 20 at the top, otherwise it scrolls to 24.
        if (updatedLastUIItemPosition != -1) {
            // if the new items start at or right after the last visible item -> scroll to them
            if (updatedLastUIItemPosition == position || updatedLastUIItemPosition + 1 == position) {
                // if there are unreadMessages, scroll to the first unread message
                if (unreadMessages > 0) {
                    // scroll to first unread message if no scroll is pending
                    if (!pendingScrollToBottom && !pendingScrollToLastPosition)
                        ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(position, 0);
                } else {
                    AppLogger.INSTANCE.debug(TAG, "onNewMessagesLoaded: scrollToPosition position + itemCount -1 = " + (position + itemCount -1));

                    recyclerView.scrollToPosition(position + itemCount - 1);
                }
            }
        } else {
            // With no visible rows, the list jumps to the end, but only after applyInitialScroll
            // has run.
            if (conversationLoaded) {
                recyclerView.scrollToPosition(messagesModel.getCount() -1);
            }
        }

        // ************ accessibility ************
        pendingScrollToLastPosition = false;
        // Only controller system messages in the batch are announced; null items or messages are
        // skipped.
        for (int i = position; i < position + itemCount; i++) {
            if (messagesModel.getItem(i) != null &&
                    messagesModel.getItem(i).getMessage() != null) {

                ChatItem item = messagesModel.getItem(i);
                MessagingChatMessage.MessageType messageType = item.getMessage().getType();

                if (messageType == MessagingChatMessage.MessageType.CONTROLLER_SYSTEM) {
                    String description = recyclerView.getResources()
                            .getString(R.string.lp_accessibility_new_system_message);

                    announceMessage(description, messagesModel.getItem(i));
                }
            }
        }
        // ************ accessibility ************
    }

    public String translateText(String key) {
        // Delegates translation of the key to the data manager.
        return messagesModel.translate(key);
    }

    public void onPause() {
        // The data manager is paused before the position is saved, so the saved value reflects the
        // list as it stands at pause time.
        messagesModel.pause();
        // save the first visible item position for the "lastposition" scroll configuration
        saveScrollPosition();
    }

    public void onResume() {
        messagesModel.resume();

        // Ten seconds after resume, any pending jump to the bottom is dropped, so a late unread
        // callback does not move the list.
        recyclerView.postDelayed(() -> {
            pendingScrollToBottom = false;
        }, 10000);
    }

    public void onStop() {
        // Forwards stop to the data manager; no adapter state changes here.
        messagesModel.stop();
    }

    public void onInputTextCleared(String text) {
        // Forwards the cleared input to the data manager.
        messagesModel.onInputTextCleared(text);
    }

    public void refreshPushNotificationState() {
        // Reloads the push flag before refreshing the model. On later loads the initial scroll
        // rule is applied again, this time under the push or foreground rule.
        pushNotificationClicked = PreferencesManager.getInstance().getBoolean("is_push_notification_clicked",
                this.conversationId, false);

        messagesModel.refresh();
        if(!firstLoad) {
            applyInitialScroll();
        }
    }

    /**
     *
     * check the scroll configuration for each case(new messages/open or reopen conversation)
     * and scroll according to the configuration per case
     */
    public final void applyInitialScroll() {

        // Only an unsecured conversation picks a rule and clears firstLoad. A secured one just
        // marks the conversation loaded, so firstLoad stays true for it.
        boolean isSecured = MessagingContext.getInstance().getMessaging().conversations.isSecured(conversationId);
        if (!isSecured) {
            if (pushNotificationClicked) {
                scrollWhenPushNotification();
            } else if (!firstLoad) {
                scrollWhenForeground();
            } else {
                scrollWhenShowConversation();
            }
            firstLoad = false;
        }
        conversationLoaded = true;
    }

    public final void saveScrollPosition() {
        // Keeps a value only for short lists or when the view is near the end. With 80 items it
        // stores the first visible row. With 250 items and the first visible row at 200, 250 - 200
        // = 50 < 100, so it stores 100 - 50 = 50, or 51 if an unread indicator exists. With the
        // first visible row at 100 it stores -1.
        int updatedEndIndex = messagesModel.getCount() - getFirstVisibleItemPosition();
        int preferenceNumOfItems = 100;
        int lastScrolledFirstVisibleIndex = -1;
        if(messagesModel.getCount() < preferenceNumOfItems){
            lastScrolledFirstVisibleIndex = getFirstVisibleItemPosition();
        }else if (updatedEndIndex < preferenceNumOfItems){
            int offset = preferenceNumOfItems - updatedEndIndex;
            int unreadMsgPosition = messagesModel.getUnreadIndicatorPosition();
            if(unreadMsgPosition != -1){
                offset++;
            }
            lastScrolledFirstVisibleIndex = offset;
        }

        // Stored per conversation and read back by the lastposition rules, which ignore negative
        // values.
        PreferencesManager.getInstance().putInt("last_scrolled_first_visible_item_position", this.conversationId, lastScrolledFirstVisibleIndex);
    }

    /**
     * applies the lp_scroll_when_foreground configuration
     */
    public final void scrollWhenForeground() {
        // Lower-casing makes the resource value case-insensitive. "lastposition" leaves the list
        // where it is, and an unknown value is logged and also leaves it.
        final String configuration = ResourceConfig.getString(R.string.lp_scroll_when_foreground).toLowerCase();
        switch (configuration) {
            case "lastposition":
                pendingScrollToBottom = false;
                break;
            case "bottom":
                scrollToLastItem();
                break;
            // Falls back to the bottom when there is no unread indicator.
            case "firstunreadmessage":
                pendingScrollToBottom = false;
                if (messagesModel.getUnreadIndicatorPosition() != -1) {
                    scrollToUnreadMessage();
                } else {
                    scrollToLastItem();
                }
                break;
            default:
                AppLogger.INSTANCE.error(TAG, ErrorCode.ERR_000000F5,
                        "Invalid scroll configuration for string: " + "lp_scroll_when_foreground." + configuration);

                pendingScrollToBottom = false;
                break;
        }
    }

    /**
     * applies the lp_scroll_show_conversation configuration
     */
    public final void scrollWhenShowConversation() {
        // Read before the switch because the stored value is reset to -1 at the end whatever the
        // rule, so a saved position is used at most once.
        int lastPosition = PreferencesManager.getInstance().getInt("last_scrolled_first_visible_item_position", this.conversationId, -1);
        final String configuration = ResourceConfig.getString(R.string.lp_scroll_show_conversation).toLowerCase();
        switch (configuration) {
            case "lastposition":
                pendingScrollToBottom = false;
                // A negative value means nothing was saved; the list is then left in place.
                if(lastPosition >= 0) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, 0);
                }
                break;
            case "bottom":
                // Only arms the flag; the jump happens when onNewUnreadMessages next runs.
                pendingScrollToBottom = true;
                break;
            case "firstunreadmessage":
                pendingScrollToBottom = false;
                if (messagesModel.getUnreadIndicatorPosition() != -1) {
                    scrollToUnreadMessage();
                }
                // Armed even after an immediate jump, so a later unread or agent callback can
                // repeat it once more items are loaded.
                scrollToFirstUnread = true;
                break;
            default:
                // Unknown values behave like "bottom" and are logged.
                pendingScrollToBottom = true;
                AppLogger.INSTANCE.error(TAG, ErrorCode.ERR_000000F6,
                        "Invalid scroll configuration for string: " + "lp_scroll_show_conversation." + configuration);

                break;
        }
        // Clears the saved position so the next open does not reuse it.
        PreferencesManager.getInstance().putInt("last_scrolled_first_visible_item_position", this.conversationId,  -1);
    }

    /**
     * applies the lp_scroll_when_push_notification configuration
     */
    public final void scrollWhenPushNotification() {
        final String configuration = ResourceConfig.getString(R.string.lp_scroll_when_push_notification).toLowerCase();
        switch (configuration) {
            case "lastposition":
                pendingScrollToBottom = false;
                // Unlike the open-conversation rule, this one does not clear the saved position.
                int lastPosition = PreferencesManager.getInstance().getInt("last_scrolled_first_visible_item_position", this.conversationId, -1);
                if(lastPosition >= 0) {
                    // Marks that a saved position was applied, which keeps onNewMessagesLoaded
                    // from jumping to the first unread message.
                    pendingScrollToLastPosition = true;
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, 0);
                }else {
                    pendingScrollToLastPosition = false;
                }
                break;
            case "bottom":
                pendingScrollToBottom = true;
                break;
            case "firstunreadmessage":
                pendingScrollToBottom = false;
                if (messagesModel.getUnreadIndicatorPosition() != -1) {
                    scrollToUnreadMessage();
                }
                scrollToFirstUnread = true;
                break;
            default:
                AppLogger.INSTANCE.error(TAG, ErrorCode.ERR_000000F7,
                        "Invalid scroll configuration for string: " + "lp_scroll_when_push_notification." + configuration);

                pendingScrollToBottom = true;
                break;
        }
    }

    /**
     * when user is uses the "scroll down" button - we scroll to last item or  to first unread message
     */
    public final void onScrollDownClicked() {
        // "bottom" and any unknown value smooth-scroll to the end; only the unknown value is
        // logged.
        final String configuration = ResourceConfig.getString(R.string.lp_scroll_when_scroll_down).toLowerCase();
        switch (configuration) {
            case "firstunreadmessage":
                scrollToUnreadMessage();
                break;
            case "bottom":
                smoothScrollToLastItem();
                break;
            default:
                smoothScrollToLastItem();
                AppLogger.INSTANCE.error(TAG, ErrorCode.ERR_000000F8,
                        "Invalid scroll configuration for string: " + "lp_scroll_when_scroll_down." + configuration);

                break;
        }
    }

    public final void scrollToLastItem() {
        // Jumps without animation to the last index.
        recyclerView.scrollToPosition(messagesModel.getCount() - 1);
    }

    public final void scrollToUnreadMessage() {
        final int unreadPosition = messagesModel.getUnreadIndicatorPosition();
        // Does nothing on an empty list. An indicator position outside 0..count-1 falls back to
        // the last item.
        if (messagesModel.getCount() > 0) {
            if (unreadPosition > -1 && unreadPosition < messagesModel.getCount()) {
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(unreadPosition, 0);
                // Pins the unread row at the top with no offset and collapses the indicator while
                // the user reads.
                scrollDownIndicator.resetAndShowCollapsed();
                // user is unread
                messagesModel.setUserUnread(true);
            } else {
                scrollToLastItem();
            }
        }
    }

    public final void clearPushNotificationClicked() {
        // Clears both the field and the stored preference, so a later refreshPushNotificationState
        // also reads false.
        pushNotificationClicked = false;
        PreferencesManager.getInstance().putBoolean("is_push_notification_clicked",
                this.conversationId, false);
    }

    public final void smoothScrollToLastItem() {
        // Animated variant used by the scroll-down button.
        recyclerView.smoothScrollToPosition(messagesModel.getCount() - 1);
    }

    public final void bindAgentMessage(MessagingChatMessage message, String messageText, AmsAgentViewHolder viewHolder) {
        // set message
        if (messageText != null) {
            viewHolder.setMessage(messageText, true);
        }

        // set message testing tag
        viewHolder.setTestingTag(message.getId());

        // set message time
        viewHolder.updateTime();

        // define action handler
        viewHolder.setActionHandler(messageHelper);
    }

    public final void bindConsumerMessage(MessagingChatMessage message, String messageText, AmsConsumerViewHolder viewHolder) {
        // set message
        viewHolder.setMessage(messageText, true);

        // set message testing tag
        viewHolder.setTestingTag(message.getId());

        // set message failed and sending indicators
        viewHolder.updateSendingState(message.getState(), message.getType(), message);

        // set message time
        viewHolder.updateTime();

        // define action handler
        viewHolder.setActionHandler(messageHelper);
    }

    public void setMessageHelper(final ContextualBehavior messageHelper) {
        // The listener ignores per-item updates but rebinds every row on a full data-set change.
        // The helper is started only after the listener is attached.
        this.messageHelper = messageHelper;
        ContextualBehavior helper = this.messageHelper;
        helper.setDataSetListener(new DataSetListener() {

            @Override
            public void onItemsUpdated() {
                // no-op, we do not update the holders just now.
            }

            @Override
            public void onDataSetChanged() {
                notifyDataSetChanged();
            }
        });
        helper.start();
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // The helper releases the row before the holder cleans itself up and before the base class
        // recycles it.
        if (messageHelper != null) {
            messageHelper.unbindItem(holder);
        }
        holder.onRecycled();
        AppLogger.INSTANCE.debug(TAG, "onViewRecycled holder = " + holder.hashCode() + " type = " + holder.getItemViewType());

        super.onViewRecycled(holder);
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(com.evdedex.infra.ui.R.layout.lpinfra_ui_chat_header_layout, parent, false);
        // The header view gets its background drawable in code after inflation.
        ViewColorUtils.setBackgroundDrawable(view, com.evdedex.infra.ui.R.drawable.lpinfra_ui_bg_recycler_header);
        return new HeaderViewHolder(view);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id comes from the data manager for the row's position.
        return messagesModel.getHeaderId(position);
    }

    /**
     * The header id itself is the timestamp shown in the header.
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder viewholder, int position) {
        ((HeaderViewHolder) viewholder).setTimestamp(messagesModel.getHeaderId(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        AppLogger.INSTANCE.debug(TAG, "onBindViewHolder position: " + position + " payload = " +
                AppLogger.INSTANCE.maskPayloads(payloads));

        // With no payload, the base class falls through to the full two-argument bind. Otherwise
        // each payload is cast to the Bundle that onMessageUpdated passed, and only those changes
        // are applied.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                final MessagingChatMessage chatMessage = messagesModel.getItem(position).getMessage();
                holder.applyChanges((Bundle) payload, chatMessage);
            }
        }

        // Runs after both the full and the partial bind.
        holder.onBindFinished();
    }

    public final void announceMessage(String description, ChatItem item) {
        // Stays empty for every type not listed below, and getAccessibilityText is then called
        // with an empty string.
        String message = "";

        MessagingChatMessage.MessageType messageType = item.getMessage().getType();

        switch (messageType) {
            case AGENT_FORM:
                // A form is announced as three resource strings joined by periods.
                String formMessageInfo = recyclerView.getContext().getString(R.string.lpmessaging_ui_secure_form_to_fill_in_message)
                        + ". " + recyclerView.getContext().getString(R.string.lpmessaging_ui_fill_in_form_text_button)
                        + ". " + recyclerView.getContext().getString(R.string.lp_accessibility_sc_button);
                message = formMessageInfo;
                break;
            case AGENT_MARKDOWN_HYPERLINK:
                String messageText = item.getMessage().getText();
                // Links are counted for a plural string and removed from the spoken text. Two
                // links, for example, give the plural form for 2 after the stripped text.
                List<LinkItem> links = LinkParser.INSTANCE.findLinks(messageText);
                String linksCount = recyclerView.getResources().getQuantityString(R.plurals.lp_accessibility_links,
                        links.size(), links.size());
                String messageInfo = LinkParser.INSTANCE.stripLinks(messageText) + ", " + linksCount;
                message = messageInfo;
                break;
            case AGENT_URL:
                message = recyclerView.getContext().getString(R.string.lp_accessibility_link);
                break;
        }

        // The spoken text is the caller's description followed by the message's own accessibility
        // text built from the extra message.
        description += item.getMessage().getAccessibilityText(message);
        recyclerView.announceForAccessibility(description);
    }
}

package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.ui.CustomTextView;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;

import unnamed.AppContextHolder;
import com.evdedex.infra.log.AppLogger;
import unnamed.ChatItem;
import unnamed.FileStatusHelper;
import unnamed.ImageCache;
import unnamed.MessageContent;
import unnamed.MessagingSdk;
import unnamed.ResultCallback;
import unnamed.TimeFormatter;
import unnamed.VoicePlayer;

public class AmsConsumerVoiceViewHolder extends AmsConsumerViewHolder implements VoicePlayer {

    private static final String TAG = "AmsConsumerVoiceViewHolder";
    public ImageCache audioPlayer;
    public ProgressBar progressBar;
    public ValueAnimator playbackAnimator;
    public CustomTextView durationTextView;
    public ImageView playPauseButton;
    public String previewUri;
    public long fileRowId = -1L;
    public long duration = -1L;
    public boolean initialized = false;
    public boolean isPlaying = false;
    public ImageView statusImage;
    public String previewFilePath;
    public String messageId;

    public FileStatusHelper fileStatusHelper;

    public AmsConsumerVoiceViewHolder(View view, MessagingChatMessage.MessageType messageType, String messageId) {
        super(view, messageType);

        playPauseButton = view.findViewById(R.id.lpui_voice_play_pause_button);
        progressBar = view.findViewById(R.id.lpui_voice_play_progress_bar);
        durationTextView = view.findViewById(R.id.lpui_voice_duration_text_view);
        statusImage = view.findViewById(R.id.lpui_message_status_image);

        this.messageId = messageId;

        audioPlayer = MessagingSdk.getInstance().getConversationController().getImageCache();

        fileStatusHelper = new FileStatusHelper(view, messageType) {
            @Override
            public void showDownloadState() {
                announceAccessibility();
                messageText.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                messageText.setImageResource(R.drawable.lpmessaging_ui_voice_download);
                setupDownloadClick(previewUri, duration, fileRowId, previewFilePath);
            }

            @Override
            public void showLoadingState() {
                messageText.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                stopAnimation();
            }

            @Override
            public void showPlayState() {
                announceAccessibility();
                messageText.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            }
        };
    }


    @Override
    public void stopPlaying() {
        AppLogger.logger.i(TAG, "stopPlaying: stop playing audio file");
        audioPlayer.getPlaybackListeners().removeListener(this);
        audioPlayer.stop();
        updatePlayState(false);
    }

    public void startPlaying(String fullPreviewUri){
        AppLogger.logger.i(TAG, "playVoiceMessage: play audio file: " + fullPreviewUri);
        audioPlayer.getPlaybackListeners().addListener(this);
        audioPlayer.stop();
        audioPlayer.play(fullPreviewUri, fullPreviewUri, new ImageCache.PlaybackCallback() {

            @Override
            public void onPlaybackStarted(String filePath, int duration) {
                updatePlayState(true);

                playbackAnimator = ValueAnimator.ofInt(0, duration);
                playbackAnimator.setDuration(duration);
                playbackAnimator.setInterpolator(new LinearInterpolator());

                progressBar.setMax(duration);
                playbackAnimator.addUpdateListener(animation -> progressBar.setProgress((int) animation.getAnimatedValue()));
                playbackAnimator.start();
            }

            @Override
            public void onPlaybackCompleted(boolean completed, String filePath) {
                AppLogger.logger.i(TAG, "onPlaybackCompleted: audio playback reached end of file");
                audioPlayer.getPlaybackListeners().removeListener(AmsConsumerVoiceViewHolder.this);
                updatePlayState(false);
            }
        });
    }

    public final void loadDuration(String fullPreviewUri){
        ImageCache.getDuration(fullPreviewUri, new ResultCallback<Integer, Exception>() {
            @Override
            public void onSuccess(Integer result) {
                AppLogger.logger.i(TAG, "onSuccess: set the duration string from milliseconds: " + result);
                durationTextView.setVisibility(View.VISIBLE);
                durationTextView.setText(TimeFormatter.formatDuration(result));
            }

            @Override
            public void onError(Exception error) {
                AppLogger.logger.e(TAG, "onError: error getting the voice file duration. Set 00:00", error);
                durationTextView.setVisibility(View.VISIBLE);
                durationTextView.setText("00:00");
            }
        });
    }

    public final void setupPlayButton(String fullPreviewUri){
        playPauseButton.setOnClickListener(v -> {
            if(isPlaying){
                AppLogger.logger.i(TAG, "Play/pause button clicked. Stop playing");
                stopPlaying();
            } else {
                AppLogger.logger.i(TAG, "Play/pause button clicked. Start playing file: " + fullPreviewUri);
                startPlaying(fullPreviewUri);
            }
        });
    }

    @Override
    public void recycle() {
        super.recycle();
        AppLogger.logger.i(TAG, "recycle: recycling AmsConsumerVoiceViewHolder");
        if(isPlaying){
            playbackAnimator.cancel();
            progressBar.setProgress(0);
            audioPlayer.getPlaybackListeners().removeListener(this);
        }
        initialized = false;
        isPlaying = false;
    }

    @Override
    public void announceAccessibility() {
        Context ctx = getContext();
        if (ctx != null) {
            String accessibilityMessage = ctx.getResources().getString(R.string.lp_accessibility_you)
                    + ", "
                    + ctx.getResources().getString(R.string.lp_accessibility_voice)
                    + ": " + bodyText;
            setAccessibilityText(accessibilityMessage);
        }
    }

    @Override
    public void bind(Bundle extras, MessageContent messageContent) {
        super.bind(extras, messageContent);
        fileStatusHelper.restoreState(extras);
        fileRowId = extras.getLong("EXTRA_FILE_ROW_ID", fileRowId);
        String localUrl = extras.getString("EXTRA_LOCAL_URL", null);
        if(!initialized && !TextUtils.isEmpty(localUrl)) {
            loadDuration(localUrl);
            setupPlayButton(localUrl);
        }

        announceAccessibility();
    }

    public final void updatePlayState(boolean playing) {
        isPlaying = playing;
        Drawable playButtonImg;
        if (playing) {
            playButtonImg = ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.lp_messaging_ui_ic_voice_pause);
            playPauseButton.setContentDescription(AppContextHolder.get().getString(com.evdedex.infra.ui.R.string.lp_accessibility_audio_pause_button));
        } else {
            playButtonImg = ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.lp_messaging_ui_ic_voice_play);
            playPauseButton.setContentDescription(AppContextHolder.get().getString(com.evdedex.infra.ui.R.string.lp_accessibility_audio_play_button));
            playbackAnimator.cancel();
            progressBar.setProgress(0);
        }
        playPauseButton.setImageDrawable(playButtonImg);
    }

    @Override
    public int resend(MessageContent content, MessagingChatMessage.MessageType type) {
        AppLogger.logger.i(TAG, "resend: resending message: " + AppLogger.logger.format(content.getText()));
        return MessagingSdk.getInstance().getConversationController().resendMessage(content.getMessageId(), content.getConversationId(), fileRowId, type);
    }

    public void bindFile(String fullImagePath, FilesTable.LoadStatus loadStatus, ChatItem consumerChatItem) {
        durationTextView.setVisibility(View.INVISIBLE);
        previewUri = consumerChatItem.getContent().getPreviewUri();
        duration = consumerChatItem.getFile().getDuration();
        fileRowId = consumerChatItem.getContent().getFileRowId();
        previewFilePath = consumerChatItem.getFile().getFilePath();

        // check if we have full media
        if(!TextUtils.isEmpty(fullImagePath)){
            AppLogger.logger.i(TAG, statusImage.hashCode() + " fullImagePath available loadStatus = " + loadStatus);
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.lp_messaging_ui_ic_voice_play));
            loadDuration(fullImagePath);
            setupPlayButton(fullImagePath);
            fileStatusHelper.showLoadedStatus(loadStatus);
        } else { // no full media - try preview
            AppLogger.logger.i(TAG, statusImage.hashCode() + " previewUri available loadStatus = " + loadStatus);
            setupDownloadClick(previewUri, duration, fileRowId, previewFilePath);
            fileStatusHelper.showPreviewStatus(loadStatus);
        }
    }



    public void setCurrentPlaying(String filePath, int location, int duration) {
        AppLogger.logger.i(TAG, "setCurrentPlaying: binding currently playing file. FilePath = "+ filePath +", Location = "+location+", Duration = "+duration);
        updatePlayState(true);
        audioPlayer.getPlaybackListeners().addListener(this);
        AppLogger.logger.i(TAG, "setCurrentPlaying: current location: "+audioPlayer.getCurrentLocation());

        playbackAnimator = ValueAnimator.ofInt(location, duration);
        playbackAnimator.setDuration(duration-location);
        playbackAnimator.setInterpolator(new LinearInterpolator());

        progressBar.setMax(duration);
        playbackAnimator.addUpdateListener(animation -> progressBar.setProgress((int) animation.getAnimatedValue()));
        playbackAnimator.start();

        audioPlayer.play(filePath, new ImageCache.PlaybackCallback() {
            @Override
            public void onPlaybackStarted(String s, int i) {}

            @Override
            public void onPlaybackCompleted(boolean b, String s) {
                AppLogger.logger.i(TAG, "onPlaybackCompleted: audio playback reached end of file");
                audioPlayer.getPlaybackListeners().removeListener(AmsConsumerVoiceViewHolder.this);
                updatePlayState(false);
            }
        });
    }

    public final void setupDownloadClick(String previewUri, long duration, long fileRowId, String previewFilePath) {
        statusImage.setOnClickListener(v -> {
            if (!MessagingSdk.getInstance().getConversationController().socketManager.isReady(messageId)){
                AppLogger.logger.i(TAG, "onClick: Socket not ready, play fail animation");
                fileStatusHelper.playFailAnimation();
            } else {
                AppLogger.logger.i(TAG, "onClick: Download voice file " + previewUri);
                MessagingSdk.getInstance().getConversationController().downloadFile(
                        FileSharingType.VOICE, messageId, messageId, previewUri, duration, fileRowId, previewFilePath);
            }
        });
    }

}

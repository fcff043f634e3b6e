/*
 * Shows a consumer bubble for a sent file or photo, with a preview image, status, progress icon
 * and optional caption. bind hands the bundle to a FileHolder, which supplies the file path,
 * thumbnail path, type and id. The type is mapped by selectThumbnail to a fixed drawable for
 * documents. Because setMessageImageNoPlaceholder and showPreview read hasThumbnail and
 * thumbnailRes, selectThumbnail has to run before them for the same message. Otherwise they load
 * the local file into the image view. The FileHolder callbacks switch the action icon between
 * hidden, progress and download, according to load state.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.io.File;

import unnamed.FileTypeResolver;
import unnamed.EvdeDexSdk;
import unnamed.ImageLoader;
import unnamed.FileHolder;
import unnamed.MessageContent;
import com.evdedex.infra.log.AppLogger;
import unnamed.ImageRequest;

public class AmsConsumerFileViewHolder extends AmsConsumerViewHolder {

    // UI Variables
    public ImageView imageView;
    public ImageView statusImageView;
    public RelativeLayout consumerContainer;

    /**
     * Drawable chosen for document types; 0 means none has been chosen yet, and both loaders then
     * fetch the file instead.
     */
    public int thumbnailRes;
    /**
     * True only when the last selectThumbnail call saw a document type; both image paths check it
     * together with thumbnailRes.
     */
    public boolean hasThumbnail;
    public MessagingChatMessage.MessageType messageType;
    public FileHolder fileHolder;

    public AmsConsumerFileViewHolder(View itemView, MessagingChatMessage.MessageType type) {
        super(itemView, type);
        imageView = itemView.findViewById(R.id.lpui_message_image);
        statusImageView = itemView.findViewById(R.id.lpui_message_status_image);
        consumerContainer = itemView.findViewById(R.id.lpui_consumer_view_holder);
        this.messageType = type;
        // The overrides drive the action icon from load state. Loaded hides it (INVISIBLE keeps
        // its space), failed shows the download icon, and loading shows it alongside progress.
        this.fileHolder = new FileHolder(itemView, messageType) {
            @Override
            public void onFileLoaded() {
                super.hideProgress();
                fileHolder.actionIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFileNotLoaded() {
                super.hideProgress();
                fileHolder.actionIcon.setVisibility(View.VISIBLE);
                fileHolder.actionIcon.setImageResource(R.drawable.lpmessaging_ui_image_download);
            }

            @Override
            public void onFileLoading() {
                fileHolder.actionIcon.setVisibility(View.VISIBLE);
                super.showProgress();
            }
        };
    }

    @Override
    public void bind(Bundle bundle, MessageContent messageDetails) {
        super.bind(bundle, messageDetails);
        fileHolder.bind(bundle);
        AppLogger.instance.debug(AmsConsumerFileViewHolder.class.getSimpleName(), "File type: " + fileHolder.fileType);

        String fileUrl = fileHolder.filePath;
        String thumbUrl = fileHolder.thumbnailPath;

        // A local file with a known type takes priority. Only when either is missing is the
        // thumbnail path tried, and if that is empty too, the image is left untouched.
        if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileHolder.fileType)) {
            // Found a preview for the image
            selectThumbnail(fileHolder.fileType);
            setMessageImageNoPlaceholder(Uri.parse(fileUrl));
        } else {
            // Checking if thumbnail url is available
            if (!TextUtils.isEmpty(thumbUrl)) {
                showPreview(Uri.parse(thumbUrl));
            }
        }
    }

    public final void setMessageImageNoPlaceholder(Uri uri) {
        // Using thumbnail - no need to load anything
        if (hasThumbnail && thumbnailRes != 0) {
            imageView.setImageResource(thumbnailRes);
            return;
        }

        AppLogger.instance.debug(AmsConsumerFileViewHolder.class.getSimpleName(), "At setMessageImageNoPlaceholder: " + hasThumbnail + " " + thumbnailRes);
        ImageRequest imageRequest = ImageLoader.with(itemView.getContext()).loadFile(new File(uri.getPath()));
        imageRequest.error(R.drawable.lp_messaging_ui_icon_image_broken);
        imageRequest.noPlaceholder();
        // fit and centerCrop scale the file to the image view's size and crop it to fill the view;
        // a broken-image icon is shown if loading fails.
        imageRequest.fit();
        imageRequest.centerCrop();
        imageRequest.into(imageView);
    }

    /**
     * Specify the resource id for the thumbnail, to be loaded inside the image view. Sets hasThumbnail.
     *
     * @param fileExtension The file extension.
     */
    public final void selectThumbnail(String fileExtension) {
        // Lower-casing lets, for example, "PDF" and "pdf" both resolve to PDF and get
        // lp_pdf_thumbnail; a null extension would throw here.
        FileSharingType fileType = FileSharingType.getFileTypeFromExtension(fileExtension.toLowerCase());
        // Types that isDocumentType rejects leave thumbnailRes as it was, which is harmless
        // because hasThumbnail is now false.
        if (!FileTypeResolver.isDocumentType(fileType)) {
            hasThumbnail = false;
            return;
        }
        hasThumbnail = true;
        switch (fileType) {
            case PDF:
                thumbnailRes = R.drawable.lp_pdf_thumbnail;
                break;
            case DOCX:
                thumbnailRes = R.drawable.lp_docx_thumbnail;
                break;
            case XLSX:
                thumbnailRes = R.drawable.lp_xlsx_thumbnail;
                break;
            case PPTX:
                thumbnailRes = R.drawable.lp_pptx_thumbnail;
                break;
            // Document types other than the four listed get the broken-image icon as their
            // thumbnail.
            default:
                thumbnailRes = R.drawable.lp_messaging_ui_icon_image_broken;
                break;
        }
    }

    /**
     * Specify the clickable area of this view holder.
     *
     * @param listener The click listener.
     */
    public void setClickListener(View.OnClickListener listener) {
        // Each view is checked for null because findViewById returns null when the inflated layout
        // lacks that id.
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }

        if (consumerContainer != null) {
            consumerContainer.setOnClickListener(listener);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the drawable keeps a reused row from briefly showing the previous message's
        // image.
        imageView.setImageDrawable(null);
    }

    @Override
    public void updateAccessibility() {
        Context context = getContext();
        if (context != null) {
            String youHeader = context.getResources().getString(R.string.lp_accessibility_you);
            String fileString;
            // Only CONSUMER_DOCUMENT is announced as a file; every other type is announced as a
            // photo, and the image view gets the same label.
            if (messageType == MessagingChatMessage.MessageType.CONSUMER_DOCUMENT) {
                fileString = context.getResources().getString(R.string.lp_accessibility_file);
            } else {
                fileString = context.getResources().getString(R.string.lp_accessibility_photo);
            }
            setAccessibilityDescription(youHeader + ", " + fileString + ": " + messageText.getText().toString() + ", "
                    + timestamp + " " + statusTextView.getText().toString());

            imageView.setContentDescription(fileString);
        }
    }

    public FileHolder getFileHolder() {
        return fileHolder;
    }

    /**
     * Specify a long-click listener, for this view holder's clickable items.
     *
     * @param listener The long-click listener.
     */
    public void setLongClickListener(View.OnLongClickListener listener) {
        if (imageView != null) {
            imageView.setOnLongClickListener(listener);
        }

        if (consumerContainer != null) {
            consumerContainer.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setMessage(String text, boolean isRichContent) {
        super.setMessage(text, isRichContent);

        // Show/Hide the message TextView.
        if (TextUtils.isEmpty(text)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the file data, for the currently-hold message.
     *
     * @param fileUrl        The file URL.
     * @param thumbnailUrl   The thumbnail URL.
     * @param fileLoadStatus The load status of the file included in the message.
     * @param fileExtension  The file's extension.
     */
    public void setFileData(String fileUrl, String thumbnailUrl, FilesTable.LoadStatus fileLoadStatus, String fileExtension) {
        // Runs first so that showPreview can use the document drawable. Example: fileUrl empty,
        // thumbnailUrl empty and extension "pdf" takes the second branch, with a null uri and the
        // PDF drawable. With extension "jpg" and nothing else, the broken icon is shown with
        // PREVIEW_ERROR.
        selectThumbnail(fileExtension);
        if (!TextUtils.isEmpty(fileUrl)) {
            showPreview(Uri.parse(fileUrl));
            // A local file reports its own load status; the other branches report status for the
            // preview only.
            fileHolder.setFileLoadStatus(fileLoadStatus);
        } else if (!TextUtils.isEmpty(thumbnailUrl) || hasThumbnail) {
            showPreview(TextUtils.isEmpty(thumbnailUrl) ? null : Uri.parse(thumbnailUrl));
            fileHolder.setPreviewLoadStatus(fileLoadStatus);
        } else {
            if (TextUtils.isEmpty(thumbnailUrl)) {
                fileHolder.setPreviewLoadStatus(FilesTable.LoadStatus.PREVIEW_ERROR);
                imageView.setImageResource(R.drawable.lp_messaging_ui_icon_image_broken);
            }
        }
    }

    @Override
    public int resolveResourceId(MessageContent messageDetails, MessagingChatMessage.MessageType type) {
        // The lookup key combines the conversation id, dialog id and message type with the file id
        // held by fileHolder.
        return EvdeDexSdk.getInstance().getMessagingController().getResourceId(messageDetails.getConversationId(), messageDetails.getDialogId(), fileHolder.fileId, type);
    }

    public final void showPreview(Uri thumbUri) {
        try {
            Resources res = statusImageView.getContext().getResources();
            Resources.Theme theme = statusImageView.getContext().getTheme();
            // The light image vector serves as the placeholder while a thumbnail loads.
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(res, R.drawable.lpmessaging_ui_image_light_large, theme);

            if (hasThumbnail && thumbnailRes != 0) {
                imageView.setImageResource(thumbnailRes);
            } else {
                // Reached with a null uri only when no document drawable applies; the resulting
                // exception is caught below.
                ImageRequest imageRequest = ImageLoader.with(itemView.getContext()).loadFile(new File(thumbUri.getPath()));
                imageRequest.error(R.drawable.lp_messaging_ui_icon_image_broken);
                imageRequest.placeholder(vectorDrawable);
                imageRequest.fit();
                imageRequest.centerCrop();
                imageRequest.into(imageView);
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource or null uri, is logged, and the image keeps
            // whatever it showed before.
            AppLogger.instance.error(AmsConsumerFileViewHolder.class.getSimpleName(), ErrorCode.ERR_00000112, "Failed to set message image: ", e);
        }
    }
}

/*
 * Shows the consumer's bubble for a submitted secure form, as a formatted message that names the
 * form. setMessage expects the message text to be JSON carrying an invitationId. It looks the form
 * up in the messaging controller's form model and takes its title, falling back to the JSON's
 * formTitle. The consumer bubble styling is turned off by an empty override.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.res.Resources;
import android.view.View;

import com.evdedex.infra.errors.ErrorCode;
import com.veldevia.android.R;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EvdeDexSdk;
import com.evdedex.infra.log.AppLogger;

/**
 * Secure Form submission consumer bubble
 */
public class AmsConsumerFormSubmissionViewHolder extends AmsConsumerViewHolder {

    /**
     * Kept across setMessage calls, so a parse failure shows the last known title.
     */
    public String formTitle;

    public AmsConsumerFormSubmissionViewHolder(View itemView, MessagingChatMessage.MessageType type) {
        super(itemView, type);

        Resources res = itemView.getResources();
        // setMessage replaces this text once a title has been resolved.
        messageText.setText(String.format(res.getString(R.string.lpmessaging_ui_secure_form_consumer_submitted_message), formTitle));
    }

    @Override
    public void applyConsumerStyle() {
    }

    @Override
    public void setMessage(String text, boolean isRichContent) {
        try {
            JSONObject json = new JSONObject(text);
            // A missing invitationId, or a missing formTitle in the fallback, throws JSONException
            // and leaves the title unchanged.
            String invitationId = json.getString("invitationId");
            Form form = EvdeDexSdk.getInstance().getMessagingController().model.forms.getForm(invitationId);
            if (form != null) {
                this.formTitle = form.getTitle();
            } else {
                this.formTitle = json.getString("formTitle");
            }

        } catch (JSONException e) {
            AppLogger.instance.error(AmsConsumerFormSubmissionViewHolder.class.getSimpleName(), ErrorCode.ERR_0000010D, "Error parsing message JSON. Original text: " + AppLogger.instance.mask(text), e);
            // Do not change this.formTitle
        }
        // Runs after both success and failure, so the text is always rewritten with the current
        // title.
        messageText.setText(String.format(itemView.getResources().getString(R.string.lpmessaging_ui_secure_form_consumer_submitted_message), formTitle));

    }
}

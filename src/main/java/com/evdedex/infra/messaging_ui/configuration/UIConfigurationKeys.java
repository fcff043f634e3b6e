/*
 * Declares the keys used to brand the messaging UI and seeds a default for most of them.
 * applyDefaultColors checks each key against the shared ConfigurationManager instance. Only where
 * a key is missing does it store the value read from the matching color resource through the given
 * Context. Present keys are skipped, so anything a host puts before the call survives it. The
 * blocks are independent of each other, so their order does not change the outcome.
 */
package com.evdedex.infra.messaging_ui.configuration;

import android.content.Context;

import com.veldevia.android.R;

import unnamed.Configuration;
import unnamed.ConfigurationManager;
import unnamed.ConfigurationKeys;

public class UIConfigurationKeys extends ConfigurationKeys {


    /**
     * Each constant is a Configuration.Key, which is what ConfigurationManager's contains and put
     * take in applyDefaultColors. Declaring a new key here gives it no default; that needs a
     * matching contains and put block in applyDefaultColors plus a color resource. The grouping
     * and order of the constants have no effect on the defaults, since every block names its key
     * directly.
     */
    public enum IBrandingConfigurationKeys implements Configuration.Key {

        /**
         * Conversation screen background
         **/
        CONVERSATION_BACKGROUND,

        /**
         * applyDefaultColors has no block for this key, so it holds a value only if something else
         * puts one.
         */
        BUBBLE_SELECTED_BACKGROUND_COLOR,

        /** Bubble Customization */
        BRAND_BUBBLE_STROKE_COLOR, BRAND_BUBBLE_BACKGROUND_COLOR,
        BRAND_BUBBLE_MESSAGE_TEXT_COLOR, BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR, BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR,
        /**
         * Like BUBBLE_SELECTED_BACKGROUND_COLOR, this key is declared but gets no default in
         * applyDefaultColors.
         */
        BRAND_LOGO_BACKGROUND_COLOR,

        AGENT_BUBBLE_STROKE_COLOR, AGENT_BUBBLE_BACKGROUND_COLOR,
        /**
         * The two avatar keys are seeded inside the agent bubble section, from
         * agent_avatar_background_color and agent_avatar_icon_color.
         */
        AGENT_BUBBLE_MESSAGE_TEXT_COLOR, AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR, AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR, AGENT_AVATAR_BACKGROUND_COLOR, AGENT_AVATAR_ICON_COLOR,
        /**
         * These agent link preview keys are seeded in the Link preview section at the end of
         * applyDefaultColors, not with the other agent bubble keys.
         */
        AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR, AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR, AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR,

        /**
         * All seven PCI form invitation keys have defaults, though applyDefaultColors visits them
         * in a different order from this declaration.
         */
        AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR, AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR, AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR, AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR,

        CONSUMER_BUBBLE_STATE_TEXT_COLOR,
        CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR, CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR,
        CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR, CONSUMER_BUBBLE_BACKGROUND_COLOR,
        /**
         * These three are seeded in the Link preview section rather than with the rest of the
         * consumer bubble keys.
         */
        CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR, CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR, CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR,
        CONSUMER_BUBBLE_STROKE_COLOR,

        /**
         * The separator and controller message keys read resources whose names drop the SYSTEM_
         * prefix, so searching the resources by key name will not find them.
         */
        SYSTEM_BUBBLE_TEXT_COLOR, SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR, UNREAD_INDICATOR_BUBBLE_TEXT_COLOR, SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR,

        /**
         * Apart from the background, these keys carry no _COLOR suffix, yet they are filled from
         * color resources all the same.
         */
        FEEDBACK_FRAGMENT_BACKGROUND_COLOR, FEEDBACK_FRAGMENT_TITLE_QUESTION, FEEDBACK_FRAGMENT_STAR,
        /**
         * FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME is the one feedback key without a default block.
         */
        FEEDBACK_FRAGMENT_RATE_TEXT, FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME, FEEDBACK_FRAGMENT_TITLE_YESNO,
        FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND, FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT
    }

    /**
     * Pass a Context that can reach the app's resources. Each default is resolved through
     * context.getResources(), so the value follows that context's configuration and any resource
     * qualifiers it selects. The stored values are the Strings that getString returns for the
     * color resources, not int colors. A key already present is left as it is, so a second call
     * only fills keys that are still missing at that moment.
     */
    public static void applyDefaultColors(Context context) {

        //conversation screen
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONVERSATION_BACKGROUND)) {
            // Example: if the host has already put its own value under CONVERSATION_BACKGROUND,
            // contains is true and this put is skipped; otherwise the resource value is stored.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONVERSATION_BACKGROUND, context.getResources().getString(R.color.conversation_background));
        }

        // Bubble Customization Keys

        // Brand bubble
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.BRAND_BUBBLE_STROKE_COLOR)) {
            // Brand defaults cover stroke, background, message, link and timestamp;
            // BRAND_LOGO_BACKGROUND_COLOR has no block.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_STROKE_COLOR, context.getResources().getString(R.color.brand_bubble_stroke_color));
        }
        // Each block looks up the singleton twice, once for contains and once for put, and nothing
        // is cached between keys.
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.BRAND_BUBBLE_BACKGROUND_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_BACKGROUND_COLOR, context.getResources().getString(R.color.brand_bubble_background_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.brand_bubble_message_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR, context.getResources().getString(R.color.brand_bubble_message_link_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR, context.getResources().getString(R.color.brand_bubble_timestamp_text_color));
        }

        // Agent bubble & Agent avatar
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_STROKE_COLOR)) {
            // Agent bubble defaults follow the same check-then-put pattern, one key per resource
            // with the same name in lower case.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_STROKE_COLOR, context.getResources().getString(R.color.agent_bubble_stroke_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_BACKGROUND_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_bubble_background_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_message_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_message_link_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_timestamp_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_AVATAR_BACKGROUND_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_AVATAR_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_avatar_background_color));
        }
        // This is the last key of the agent group; the agent link preview keys follow much later
        // in the method.
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_AVATAR_ICON_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_AVATAR_ICON_COLOR, context.getResources().getString(R.color.agent_avatar_icon_color));
        }


        // Agent bubble PCI Invitation
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR)) {
            // Background is seeded first here though it is declared sixth. Each block tests only
            // its own key, so reordering these blocks changes nothing.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_background_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_button_text_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_description_text_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_icon_tint_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_stroke_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_title_text_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR)) {
            // The button background key pairs with
            // agent_bubble_pci_form_invitation_background_btn_color, the last PCI resource read.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_background_btn_color));
        }

        // Consumer bubble
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STATE_TEXT_COLOR)) {
            // CONSUMER_BUBBLE_STATE_TEXT_COLOR has no brand or agent counterpart among the enum's
            // keys.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STATE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_state_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_timestamp_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_message_link_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_message_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_BACKGROUND_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_BACKGROUND_COLOR, context.getResources().getString(R.color.consumer_bubble_background_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STROKE_COLOR)) {
            // Stroke comes last for the consumer group, matching its place at the end of the
            // consumer declarations.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STROKE_COLOR, context.getResources().getString(R.color.consumer_bubble_stroke_color));
        }

        // System messages
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.SYSTEM_BUBBLE_TEXT_COLOR)) {
            // System bubble text reads system_bubble_text_color, the only resource in this section
            // that keeps the system_ prefix.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.SYSTEM_BUBBLE_TEXT_COLOR, context.getResources().getString(R.color.system_bubble_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR)) {
            // Key and resource names differ here: the resource is
            // conversation_separator_text_color.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR, context.getResources().getString(R.color.conversation_separator_text_color));
        }
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR)) {
            // Likewise, the resource here is conversation_controller_message_text_color, without
            // SYSTEM_.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.conversation_controller_message_text_color));
        }

        // Unread indicator
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.UNREAD_INDICATOR_BUBBLE_TEXT_COLOR)) {
            // Declared among the system keys but seeded on its own after them.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.UNREAD_INDICATOR_BUBBLE_TEXT_COLOR, context.getResources().getString(R.color.unread_indicator_bubble_text_color));
        }

        // feedback FEEDBACK_FRAGMENT
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_BACKGROUND_COLOR)) {
            // The feedback resource names are the key names in lower case, e.g.
            // FEEDBACK_FRAGMENT_STAR reads feedback_fragment_star.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_BACKGROUND_COLOR, context.getResources().getString(R.color.feedback_fragment_background_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_QUESTION)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_QUESTION, context.getResources().getString(R.color.feedback_fragment_title_question));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_STAR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_STAR, context.getResources().getString(R.color.feedback_fragment_star));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_RATE_TEXT)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_RATE_TEXT, context.getResources().getString(R.color.feedback_fragment_rate_text));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_YESNO)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_YESNO, context.getResources().getString(R.color.feedback_fragment_title_yesno));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND)) {
            // The button keys follow the same rule, e.g.
            // FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND reads
            // feedback_fragment_yesno_btn_default_background.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND, context.getResources().getString(R.color.feedback_fragment_yesno_btn_default_background));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT, context.getResources().getString(R.color.feedback_fragment_yesno_btn_stroke_default));
        }

        // Link preview
        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR)) {
            // Link preview defaults for both bubble kinds are seeded together here, consumer
            // first, then agent.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR, context.getResources().getString(R.color.consumer_bubble_link_preview_background_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR)) {
            // The resource drops MESSAGE from the key name:
            // CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR reads
            // consumer_bubble_link_preview_description_text_color.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_link_preview_description_text_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR)) {
            // The title has the same naming gap: its resource is
            // consumer_bubble_link_preview_title_text_color.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_link_preview_title_text_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR)) {
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_bubble_link_preview_background_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR)) {
            // The agent description and title resources drop MESSAGE in the same way as the
            // consumer ones.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_link_preview_description_text_color));
        }

        if (!ConfigurationManager.getInstance().contains(IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR)) {
            // This is the last block. A new key's default can go anywhere in this method, since no
            // block depends on another.
            ConfigurationManager.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_link_preview_title_text_color));
        }
    }
}

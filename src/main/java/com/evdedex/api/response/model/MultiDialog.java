/*
 * Decides whether a dialog JSON describes a messaging or a co-browse channel. ChannelType.parse
 * maps the "channelType" string to an enum value, ignoring case. The static createDialog uses that
 * result to build a CobrowseDialog or a plain Dialog. The constructor stores the parsed value,
 * which stays MESSAGING unless the string names COBROWSE.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.CobrowseDialog;
import unnamed.Dialog;

public abstract class MultiDialog {

    public enum ChannelType {
        MESSAGING, COBROWSE;

        /**
         * Matches case-insensitively and falls back to MESSAGING. For example, "cobrowse" gives
         * COBROWSE, while null, "" or "chat" give MESSAGING.
         */
        public static ChannelType parse(String str) {
            ChannelType ret = MESSAGING;
            if (!TextUtils.isEmpty(str)) {
                for (ChannelType type : ChannelType.values()) {
                    if (type.name().equalsIgnoreCase(str)) {
                        ret = type;
                    }
                }
            }
            return ret;
        }
    }

    public ChannelType channelType = ChannelType.MESSAGING;

    public MultiDialog() {
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * jsonDialog must be non-null; brandId is passed unchanged to whichever dialog class is
     * chosen.
     */
    public static Dialog createDialog(JSONObject jsonDialog, String brandId) {

        Dialog dialog = null;
        ChannelType type = ChannelType.parse(jsonDialog.optString("channelType"));

        if (ChannelType.COBROWSE == type) {
            dialog = new CobrowseDialog(jsonDialog, brandId);
        } else {
            dialog = new Dialog(jsonDialog, brandId);
        }
        return dialog;
    }

    public MultiDialog(JSONObject jsonDialog) {
         ChannelType type = ChannelType.parse(jsonDialog.optString("channelType"));
         // Since parse yields only two values, setting the field only for COBROWSE has the same
         // result as assigning the parsed type.
         if (ChannelType.COBROWSE == type) {
             channelType = type;
         }
    }
}

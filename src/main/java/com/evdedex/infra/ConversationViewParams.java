package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.model.LPWelcomeMessage;

/**
 * A class containing all relevant information for viewing a conversation (conversation view,
 * conversation history).
 */
public class ConversationViewParams implements Parcelable {

    public boolean includeClosed;
    public CampaignInfo campaignInfo;
    public LPWelcomeMessage welcomeMessage;

    public LPConversationHistoryMaxDaysDateType maxDaysDateType;
    public LPConversationsHistoryStateToDisplay stateToDisplay;
    public int maxDays;

    /**
     * Whether the conversation is only shown, without a message input.
     */
    public boolean readOnly;

    /**
     * ctor
     */
    public ConversationViewParams() {
        this.includeClosed = false;
        this.stateToDisplay = LPConversationsHistoryStateToDisplay.ALL;
        this.maxDaysDateType = LPConversationHistoryMaxDaysDateType.startConversationDate;
        // -1 means no day limit. hasFilters treats any other value as a filter.
        this.maxDays = -1;

        this.welcomeMessage = new LPWelcomeMessage((String) null);
    }

    /**
     * ctor
     */
    public ConversationViewParams(boolean includeClosed) {
        // Defaults are set first, so stateToDisplay is ALL here and the CLOSE rule in
        // setIncludeClosed cannot apply during construction.
        this();

        setIncludeClosed(includeClosed);
    }

    /**
     * ctor with parcelable
     */
    public ConversationViewParams(Parcel in) {
        // The field order must match writeToParcel. Setters are bypassed here, so the
        // includeClosed/CLOSE rule holds only as far as the written object kept it. Both enums
        // travel as ordinals, so their constant order must stay stable.
        includeClosed = in.readByte() != 0;
        campaignInfo = in.readParcelable(CampaignInfo.class.getClassLoader());
        maxDays = in.readInt();
        maxDaysDateType = LPConversationHistoryMaxDaysDateType.values()[in.readInt()];
        stateToDisplay = LPConversationsHistoryStateToDisplay.values()[in.readInt()];
        welcomeMessage = in.readParcelable(ConversationViewParams.class.getClassLoader());
        readOnly = in.readByte() != 0;
    }

    /**
     * @return getter for the maxDaysDateType
     */
    public LPConversationHistoryMaxDaysDateType getMaxDaysDateType() {
        return maxDaysDateType;
    }

    /**
     * @return getter for the maxDays
     */
    public int getMaxDays() {
        return maxDays;
    }

    /**
     * @return getter for the campaignInfo
     */
    public CampaignInfo getCampaignInfo() {
        return campaignInfo;
    }

    /**
     * @return The state to display
     */
    public LPConversationsHistoryStateToDisplay getStateToDisplay() {
        return stateToDisplay;
    }


    /**
     * @return {@code true} if includeClosed, {@code false} otherwise
     */
    public boolean isIncludeClosed() {
        return includeClosed;
    }

    /**
     * @return the welcomeMessage
     */
    public LPWelcomeMessage getWelcomeMessage() { return welcomeMessage; }

    /**
     * @return whether the conversation is only shown, without the message input
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     *
     * @return {@code true} if there are filters set on the conversation history
     */
    public boolean hasFilters() {
        // Filters exist when the state is narrowed from ALL or a day limit is set. includeClosed
        // and the date type do not count.
        return stateToDisplay != LPConversationsHistoryStateToDisplay.ALL ||  maxDays != -1;
    }

    /**
     * @return The object represented as a readable string
     */
    @Override
    public String toString() {
        return "State To Display = " + stateToDisplay.name() +
                ", Max Days = " + maxDays +
                ", Max Days Type = " + maxDaysDateType.name();
    }

    /**
     * @return always 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the params to the parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (includeClosed ? 1 : 0));
        dest.writeParcelable(campaignInfo, flags);
        dest.writeInt(maxDays);
        dest.writeInt(maxDaysDateType.ordinal());
        dest.writeInt(stateToDisplay.ordinal());
        dest.writeParcelable(welcomeMessage, flags);
        dest.writeByte((byte) (readOnly ? 1 : 0));
    }

    /**
     * Closed conversations are always included when only closed ones are displayed.
     */
    public ConversationViewParams setIncludeClosed(boolean includeClosed) {
        this.includeClosed = includeClosed;

        // Turning includeClosed off is refused while CLOSE is displayed.
        if (!this.includeClosed) {
            if (this.stateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE) {
                this.includeClosed = true;
            }
        }

        return this;
    }

    /**
     * Values below -1 are ignored.
     */
    public ConversationViewParams setMaxDays(int maxDays) {
        // -1 (no limit) and any non-negative count are accepted. For example, setMaxDays(-5)
        // leaves the previous value in place.
        if (maxDays >= -1) {
            this.maxDays = maxDays;
        }
        return this;
    }

    public ConversationViewParams setStateToDisplay(LPConversationsHistoryStateToDisplay stateToDisplay) {
        this.stateToDisplay = stateToDisplay;
        // Choosing CLOSE forces includeClosed on. Switching back to another state leaves
        // includeClosed as it is.
        if (this.stateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE) {
            this.includeClosed = true;
        }

        return this;
    }

    public static final Creator<ConversationViewParams> CREATOR = new Creator<ConversationViewParams>() {
        @Override
        public ConversationViewParams createFromParcel(Parcel in) {
            return new ConversationViewParams(in);
        }

        @Override
        public ConversationViewParams[] newArray(int size) {
            return new ConversationViewParams[size];
        }
    };

}

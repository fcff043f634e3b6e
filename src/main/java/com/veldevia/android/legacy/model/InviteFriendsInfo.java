package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * InviteFriendsInfo response model.
 */
public class InviteFriendsInfo implements Serializable {

    /**
     * Keep this value unchanged so that previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 4147767670488699755L;

    private String emailSubject, smsText, rewardCouponCode, whatsappText;
    private String emailBody, twitterText, fbText, moreText;
    private String collectedRewardMessage;
    private int inviterReward, inviteeReward;
    private int collectedRewardAmount;

    /**
     * The most an inviter can earn ("max_reward_amount" of the invite settings, as the old parser
     * reads it). 0 until the parser of this model sets it.
     */
    private int maxRewardAmount;

    private int inviteIconAnimationDelay;

    /**
     * The campaign the invite belongs to and the "learn more" page's texts. Nothing in this tree
     * parses them yet (InviteFriendsParser reads no such keys), so they are 0 and null.
     */
    private int campaignId, campaignVariant;
    private String learnMoreTitle, learnMoreBody;

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getCampaignVariant() {
        return campaignVariant;
    }

    public void setCampaignVariant(int campaignVariant) {
        this.campaignVariant = campaignVariant;
    }

    public String getLearnMoreTitle() {
        return learnMoreTitle;
    }

    public void setLearnMoreTitle(String learnMoreTitle) {
        this.learnMoreTitle = learnMoreTitle;
    }

    public String getLearnMoreBody() {
        return learnMoreBody;
    }

    public void setLearnMoreBody(String learnMoreBody) {
        this.learnMoreBody = learnMoreBody;
    }


    public int getCollectedRewardAmount() {
        return collectedRewardAmount;
    }

    public String getCollectedRewardMessage() {
        return collectedRewardMessage;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public int getInviteeReward() {
        return inviteeReward;
    }

    public int getInviterReward() {
        return inviterReward;
    }

    public String getMoreText() {
        return moreText;
    }

    public String getRewardCouponCode() {
        return rewardCouponCode;
    }

    /**
     * A reward counts as collected only with a positive amount and a non-empty message. A zero or
     * negative amount, or a null or empty message, gives false.
     */
    public boolean hasCollectedReward() {
        return (collectedRewardAmount > 0 && !TextUtils.isEmpty(collectedRewardMessage));
    }

    public void setCollectedRewardAmount(int collectedRewardAmount) {
        this.collectedRewardAmount = collectedRewardAmount;
    }

    public void setCollectedRewardMessage(String collectedRewardMessage) {
        this.collectedRewardMessage = collectedRewardMessage;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public void setFbText(String fbText) {
        this.fbText = fbText;
    }

    public void setInviteIconAnimationDelay(int inviteIconAnimationDelay) {
        this.inviteIconAnimationDelay = inviteIconAnimationDelay;
    }

    /** The delay of the invite icon's animation, as set by setInviteIconAnimationDelay. */
    public int getAnimationDelay() {
        return inviteIconAnimationDelay;
    }

    public void setInviteeReward(int inviteeReward) {
        this.inviteeReward = inviteeReward;
    }

    public void setInviterReward(int inviterReward) {
        this.inviterReward = inviterReward;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public void setRewardCouponCode(String rewardCouponCode) {
        this.rewardCouponCode = rewardCouponCode;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public void setTwitterText(String twitterText) {
        this.twitterText = twitterText;
    }


    public void setWhatsappText(String whatsappText) {
        this.whatsappText = whatsappText;
    }

    public void setMaxRewardAmount(int maxRewardAmount) {
        this.maxRewardAmount = maxRewardAmount;
    }

    /** The whole bonus an inviter can earn (the promotional overlay's big coin). */
    public int getTotalAmount() {
        return maxRewardAmount;
    }

    public String getSmsText() {
        return smsText;
    }

    public String getWhatsAppText() {
        return whatsappText;
    }

    public String getTwitterText() {
        return twitterText;
    }

    public String getFacebookShareText() {
        return fbText;
    }

    /** The text of the system's share ("more"): the invite's "more" text. */
    public String getNativeShareText() {
        return moreText;
    }

    /** The link a Facebook post carries: nothing in this tree parses one, so null. */
    public String getShareLink() {
        return null;
    }

    /** The reward for each invited friend: the inviter's reward. */
    public int getAmountPerFriend() {
        return getInviterReward();
    }

    /** The kind of the invite overlay: no answer parsed here carries one, so 0. */
    public int getOverlayType() {
        return 0;
    }

    // Whether the invite friends screen waits to be shown to the user (the pickup screen opens it).
    // No invite answer in this tree carries it; kept for the invite parser to fill.
    private boolean pending;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}

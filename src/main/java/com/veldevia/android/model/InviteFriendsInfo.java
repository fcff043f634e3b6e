/*
 * Holds the settings and texts of an invite-friends feature as one serializable bean: display flag
 * and delay, screen and learn-more strings, reward numbers and coupon code, a collected-reward
 * amount and message, per-channel share texts, and email and landing-page strings. Each value is
 * filled through its setter and read back unchanged through its getter, with no validation and no
 * defaults beyond Java's false, 0 and null. hasCollectedReward is the one method that derives a
 * value, combining the collected amount with the collected message.
 */
package com.veldevia.android.model;

import android.text.TextUtils;

import java.io.Serializable;

public class InviteFriendsInfo implements Serializable {

    /**
     * The field carries the is prefix while its accessors are isInviteIconPassive and
     * setInviteIconPassive; it stays false until set.
     */
    private boolean isInviteIconPassive;
    /**
     * Kept as a plain int with no unit fixed in this class, so every reader must agree on one; it
     * stays 0 until set.
     */
    private int inviteIconAnimationDelay;

    /**
     * Holds HTML markup as a raw string; nothing in this class escapes or parses it.
     */
    private String inviteLearnMoreBodyHtml;
    private String inviteLearnMoreTitle;
    private String inviteScreenDynamicButton;
    private String inviteScreenEnterButton;
    private String inviteScreenImageUrl;
    private String inviteScreenLearnButtonText;
    private String inviteScreenTitle;

    /**
     * The four reward ints are independent: none is checked against another, so maxRewardAmount
     * may hold a smaller value than rewardAmount if it is set that way.
     */
    private int rewardAmount;
    private int inviteeReward;
    private int inviterReward;
    private int maxRewardAmount;
    private String rewardCouponCode;

    /**
     * Together with collectedRewardMessage this feeds hasCollectedReward, and both must be set for
     * it to report true.
     */
    private int collectedRewardAmount;
    private String collectedRewardMessage;

    /**
     * One share text per channel, each null until its setter runs, so a caller reading a channel's
     * text must handle null.
     */
    private String smsText;
    private String fbText;
    private String gplusText;
    private String twitterText;
    private String vkText;
    private String whatsappText;
    private String moreText;

    /**
     * false until setExtraInviteButton is called.
     */
    private boolean extraInviteButton;

	private String emailSubject;
	private String emailBody;
    private String landingPageUrl;

    /**
     * Changing this value makes instances serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4147767670488699755L;

    public boolean isExtraInviteButton() {
        return extraInviteButton;
    }

    public void setExtraInviteButton(boolean extraInviteButton) {
        this.extraInviteButton = extraInviteButton;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getInviteeReward() {
        return inviteeReward;
    }

    public void setInviteeReward(int inviteeReward) {
        this.inviteeReward = inviteeReward;
    }

    public int getInviterReward() {
        return inviterReward;
    }

    public void setInviterReward(int inviterReward) {
        this.inviterReward = inviterReward;
    }

    public int getMaxRewardAmount() {
        return maxRewardAmount;
    }

    public void setMaxRewardAmount(int maxRewardAmount) {
        this.maxRewardAmount = maxRewardAmount;
    }

    public String getRewardCouponCode() {
        return rewardCouponCode;
    }

    public void setRewardCouponCode(String rewardCouponCode) {
        this.rewardCouponCode = rewardCouponCode;
    }

    public int getCollectedRewardAmount() {
        return collectedRewardAmount;
    }

    public void setCollectedRewardAmount(int collectedRewardAmount) {
        this.collectedRewardAmount = collectedRewardAmount;
    }

    public String getCollectedRewardMessage() {
        return collectedRewardMessage;
    }

    public void setCollectedRewardMessage(String collectedRewardMessage) {
        this.collectedRewardMessage = collectedRewardMessage;
    }

    public boolean hasCollectedReward() {
        // TextUtils.isEmpty treats null and "" alike, so amount 5 with a null or empty message
        // gives false, amount 0 or a negative amount gives false whatever the message, and only a
        // positive amount with a non-empty message gives true.
        return collectedRewardAmount > 0 && !TextUtils.isEmpty(collectedRewardMessage);
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public void setTwitterText(String twitterText) {
        this.twitterText = twitterText;
    }

    public String getTwitterText() {
        return twitterText;
    }

    public void setFbText(String fbText) {
        this.fbText = fbText;
    }

    public String getFbText() {
        return fbText;
    }

    public void setGplusText(String gplusText) {
        this.gplusText = gplusText;
    }

    public String getGplusText() {
        return gplusText;
    }

    public void setEmailSubject(String emailSubject) {
	    this.emailSubject = emailSubject;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailBody(String emailBody) {
    	this.emailBody = emailBody;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getVkText() {
        return vkText;
    }

    public void setVkText(String vkText) {
        this.vkText = vkText;
    }

    public boolean isInviteIconPassive() {
        return isInviteIconPassive;
    }

    public void setInviteIconPassive(boolean inviteIconPassive) {
        // The parameter name lacks the is prefix, so the unqualified name on the left resolves to
        // the field rather than to the parameter.
        isInviteIconPassive = inviteIconPassive;
    }

    public int getInviteIconAnimationDelay() {
        return inviteIconAnimationDelay;
    }

    /**
     * Stored as given; negative values are not rejected.
     */
    public void setInviteIconAnimationDelay(int inviteIconAnimationDelay) {
        this.inviteIconAnimationDelay = inviteIconAnimationDelay;
    }

    public String getInviteLearnMoreBodyHtml() {
        return inviteLearnMoreBodyHtml;
    }

    public void setInviteLearnMoreBodyHtml(String inviteLearnMoreBodyHtml) {
        this.inviteLearnMoreBodyHtml = inviteLearnMoreBodyHtml;
    }

    public String getInviteLearnMoreTitle() {
        return inviteLearnMoreTitle;
    }

    public void setInviteLearnMoreTitle(String inviteLearnMoreTitle) {
        this.inviteLearnMoreTitle = inviteLearnMoreTitle;
    }

    public String getInviteScreenDynamicButton() {
        return inviteScreenDynamicButton;
    }

    public void setInviteScreenDynamicButton(String inviteScreenDynamicButton) {
        this.inviteScreenDynamicButton = inviteScreenDynamicButton;
    }

    public String getInviteScreenImageUrl() {
        return inviteScreenImageUrl;
    }

    public void setInviteScreenImageUrl(String inviteScreenImageUrl) {
        this.inviteScreenImageUrl = inviteScreenImageUrl;
    }

    public String getInviteScreenLearnButtonText() {
        return inviteScreenLearnButtonText;
    }

    public void setInviteScreenLearnButtonText(String inviteScreenLearnButtonText) {
        this.inviteScreenLearnButtonText = inviteScreenLearnButtonText;
    }

    public String getInviteScreenTitle() {
        return inviteScreenTitle;
    }

    public void setInviteScreenTitle(String inviteScreenTitle) {
        this.inviteScreenTitle = inviteScreenTitle;
    }

    public String getInviteScreenEnterButton() {
        return inviteScreenEnterButton;
    }

    public void setInviteScreenEnterButton(String inviteScreenEnterButton) {
        this.inviteScreenEnterButton = inviteScreenEnterButton;
    }

    public String getWhatsappText() {
        return whatsappText;
    }

    public void setWhatsappText(String whatsappText) {
        this.whatsappText = whatsappText;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }
}

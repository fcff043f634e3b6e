/*
 * Serializable holder for the texts and icon reference of a high-demand banner and popup; the
 * five-argument constructor sets them once and getters read them back.
 */
package com.veldevia.android.legacy.settings;

import java.io.Serializable;

public class AvailableDivisionMedia implements Serializable {

	/**
	 * Declared explicitly so deserialization checks this fixed id rather than one computed from
	 * the class shape.
	 */
	private static final long serialVersionUID = -2506115373365253347L;

	private String highDemandBannerTitle;
	private String highDemandBannerIcon;
	private String highDemandPopupTitle;
	private String highDemandPopupSubtitle;
	private String highDemandPopupCloseButton;
	private int abTestImageRes;


	/**
	 * Arguments are stored in the order banner title, banner icon, popup title, popup subtitle,
	 * close button; abTestImageRes stays at 0.
	 */
	public AvailableDivisionMedia( String highDemandBannerTitle, String highDemandBannerIcon,
								   String highDemandPopupTitle, String highDemandPopupSubtitle, String highDemandPopupCloseButton) {
		this.highDemandBannerTitle = highDemandBannerTitle;
		this.highDemandBannerIcon = highDemandBannerIcon;
		this.highDemandPopupTitle = highDemandPopupTitle;
		this.highDemandPopupSubtitle = highDemandPopupSubtitle;
		this.highDemandPopupCloseButton = highDemandPopupCloseButton;
	}

	public String getHighDemandBannerIcon(){return highDemandBannerIcon;}

	public String getHighDemandPopupCloseButton(){return highDemandPopupCloseButton;}

	public String getHighDemandPopupSubtitle(){return highDemandPopupSubtitle;}

	public String getHighDemandPopupTitle(){return highDemandPopupTitle;}

	/**
	 * Leaves every string null and abTestImageRes at 0.
	 */
	public AvailableDivisionMedia() {}
}

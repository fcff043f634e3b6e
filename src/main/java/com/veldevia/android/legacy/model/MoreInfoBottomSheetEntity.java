package com.veldevia.android.legacy.model;

import com.veldevia.android.redesign.ui.composeables.CtaButtonType;

import java.io.Serializable;
import java.util.List;

/**
 * A list of texts and a single text are both kept. isTextArray is stored as given and is not
 * derived from which of them is null.
 */
public class MoreInfoBottomSheetEntity implements Serializable {

    private static final long serialVersionUID = 4761092853829899815L;

    private final String mTextTitle;
    private final List<String> mTextArray;
    private final String mTextContent;
    private final String mButtonText;
    private final boolean isTextArray;

    private final int mUiMode;
    private final String mIncentiveValue;
    /**
     * Not final, unlike the other fields, but only the constructor assigns it here.
     */
    private CtaButtonType ctaButtonType;

    /** Same as the full constructor, with no incentive value and no call-to-action kind. */
    public MoreInfoBottomSheetEntity(String textTitle, List<String> textArray, String textContent, String buttonText, boolean isTextArray,
                                     int uiMode) {
        this(textTitle, textArray, textContent, buttonText, isTextArray, uiMode, null, null);
    }

    /**
     * Same as the full constructor, with a null incentive value.
     */
    public MoreInfoBottomSheetEntity(String textTitle, List<String> textArray, String textContent, String buttonText, boolean isTextArray,
                                     int uiMode, CtaButtonType ctaButtonType) {
        this(textTitle, textArray, textContent, buttonText, isTextArray, uiMode, null, ctaButtonType);
    }

    public MoreInfoBottomSheetEntity(String textTitle, List<String> textArray, String textContent, String buttonText,
                                     boolean isTextArray, int uiMode, String incentiveValue, CtaButtonType ctaButtonType) {
        mTextTitle = textTitle;
        mTextArray = textArray;
        mTextContent = textContent;
        mButtonText = buttonText;
        this.isTextArray = isTextArray;
        mUiMode = uiMode;
        this.mIncentiveValue = incentiveValue;
        this.ctaButtonType = ctaButtonType;
    }

    /**
     * The share of the peek height the sheet opens to, the action its confirm button reports (0 a
     * plain confirm, 1 an action named by the confirm data) and that data. No sheet in this tree
     * sets them yet: null (the sheet's own ratio), 0 and null.
     */
    private Float peekRatio;
    private int confirmAction;
    private String confirmData;

    public Float getPeekRatio() {
        return peekRatio;
    }

    public int getConfirmAction() {
        return confirmAction;
    }

    public String getConfirmData() {
        return confirmData;
    }

    /** The texts under the names the legacy info sheet reads (title, button, list body, HTML body). */
    public String getTitle() {
        return getTextTitle();
    }

    public String getConfirmText() {
        return getButtonText();
    }

    public boolean isListBody() {
        return isTextArray();
    }

    public List<String> getBodyItems() {
        return getTextArray();
    }

    public String getBodyHtml() {
        return getTextContent();
    }

    public String getButtonText() {
        return mButtonText;
    }

    public CtaButtonType getCtaButtonType() {
        return ctaButtonType;
    }

    public List<String> getTextArray() {
        return mTextArray;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public String getTextTitle() {
        return mTextTitle;
    }

    public boolean isTextArray() {
        return isTextArray;
    }

    public int getUiMode() {
        return mUiMode;
    }
}

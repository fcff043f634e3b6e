/*
 * Describes the content of a more-info bottom sheet: a title, a list of strings, a text body, an
 * isTextArray flag, a button label, a UI mode int and an optional incentive string. The
 * constructors fix this content, and only the gradient flag and the height factor can change
 * afterwards.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.List;

public class MoreInfoBottomSheetEntity implements Serializable {

    private String mTextTitle;
    private List<String> mTextArray;
    private String mTextContent;
    private String mButtonText;
    /**
     * Stored beside both mTextArray and mTextContent; the class does not check that the matching
     * one is non-null.
     */
    private boolean isTextArray;
    private int mUiMode;
    private String mIncentiveValue;
    /**
     * false unless setShouldShowGradient is called after construction.
     */
    private boolean shouldShowGradient;
    /**
     * Boxed Float, so it is null until set, and unboxing it without a check throws
     * NullPointerException.
     */
    private Float fragmentHeightFactor;

    private static final long serialVersionUID = 4761092853829899815L;

    public MoreInfoBottomSheetEntity(String mTextTitle, List<String> mTextArray, String mTextContent, String mButtonText, boolean isTextArray, int mUiMode, String mIncentiveValue) {
        this.mTextTitle = mTextTitle;
        // The list is kept by reference, not copied.
        this.mTextArray = mTextArray;
        this.mTextContent = mTextContent;
        this.mButtonText = mButtonText;
        this.isTextArray = isTextArray;
        this.mUiMode = mUiMode;
        this.mIncentiveValue = mIncentiveValue;
    }

    public MoreInfoBottomSheetEntity(String mTextTitle, List<String> mTextArray, String mTextContent, String mButtonText, boolean isTextArray, int mUiMode) {
        // Delegates to the full constructor with a null incentive value, so getIncentiveValue
        // returns null for sheets built this way.
        this(mTextTitle, mTextArray, mTextContent, mButtonText, isTextArray, mUiMode, null);
    }

    public String getTextTitle() {
        return mTextTitle;
    }

    public List<String> getTextArray() {
        return mTextArray;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public boolean isTextArray() {
        return isTextArray;
    }

    public int getUiMode() {
        return mUiMode;
    }

    public String getIncentiveValue() {
        return mIncentiveValue;
    }

    public boolean shouldShowGradient() {
        return shouldShowGradient;
    }

    public void setShouldShowGradient(boolean shouldShowGradient) {
        this.shouldShowGradient = shouldShowGradient;
    }

    public Float getFragmentHeightFactor() {
        return fragmentHeightFactor;
    }

    public void setFragmentHeightFactor(Float fragmentHeightFactor) {
        this.fragmentHeightFactor = fragmentHeightFactor;
    }
}

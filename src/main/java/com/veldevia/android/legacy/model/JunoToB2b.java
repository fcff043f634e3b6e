/*
 * Holds five display strings: a button title, body content, an image URL, and a title and content
 * for an extra information section. Each field is written through its setter and read through its
 * getter, starts as null, and has no default or validation. The class is Serializable with a fixed
 * serialVersionUID so stored instances keep a stable version.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class JunoToB2b implements Serializable
{
    public static final long serialVersionUID = -934722827061394166L;

    public String mButtonTitle;
    public String mContent;
    public String mImageUrl;
    public String mMoreInfoTitle;
    public String mMoreInfoContent;

    public void setButtonTitle(String buttonTitle)
    {
        mButtonTitle = buttonTitle;
    }

    public void setContent(String content)
    {
        mContent = content;
    }

    public void setImageUrl(String imageUrl)
    {
        mImageUrl = imageUrl;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public void setMoreInfoTitle(String moreInfoTitle)
    {
        mMoreInfoTitle = moreInfoTitle;
    }

    public String getMoreInfoTitle()
    {
        return mMoreInfoTitle;
    }

    public String getButtonTitle()
    {
        return mButtonTitle;
    }

    public String getContent()
    {
        return mContent;
    }

    public void setMoreInfoContent(String moreInfoContent)
    {
        mMoreInfoContent = moreInfoContent;
    }

    public String getMoreInfoContent()
    {
        return mMoreInfoContent;
    }

}

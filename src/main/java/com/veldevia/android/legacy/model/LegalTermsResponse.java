package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Model for Legal Terms Response
 */
public class LegalTermsResponse implements Serializable
{
    /**
     * Keep this value fixed so that previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = -5379794009953503656L;
    private String title;
    private String url;

    public LegalTermsResponse()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
    
    /** The sentence that names the terms (the add-card form's legal line); null when the server sent none. */
    private String text;

    public String getText()
    {
        return text;
    }

    /** The terms' version, as the server sends it; null when it sent none. */
    private String version;

    public String getVersion()
    {
        return version;
    }
}

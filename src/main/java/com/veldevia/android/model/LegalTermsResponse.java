/*
 * Serializable pair of a title and a URL string, both null until their setters run; nothing here
 * checks the URL's format.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class LegalTermsResponse implements Serializable {

    private String title;
    private String url;

    private static final long serialVersionUID = -5379794009953503656L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

package com.veldevia.android.model.splitfare;

/**
 * Name and photo (thumbnail uri string) of a phone contact, looked up by ContactLookupLoader and
 * cached per phone number.
 */
public class ContactDetailsHolder {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

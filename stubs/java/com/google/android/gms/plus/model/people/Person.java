/*
 * Stand-in for the Google+ API's Person (not served by any registry): the members the profile
 * reader calls. The sign-in stand-in (Plus) never yields one.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    Name getName();

    Image getImage();

    boolean hasBirthday();

    String getBirthday();

    interface Name {
        String getGivenName();

        String getFamilyName();
    }

    interface Image {
        String getUrl();
    }
}

/*
 * Pairs a text shown to the user with a language value; both are set once in the constructor and
 * only read afterwards.
 */
package com.veldevia.android.model;

public class DisplayLocale {
    String display;
    String language;

    // constructor
    public DisplayLocale(String display, String language){
        this.display = display;
        this.language = language;
    }

    public String getDisplay() {
        return display;
    }
    public String getLanguage() {
        return language;
    }
}

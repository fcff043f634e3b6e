package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The three pages of a line division's mini tour (title and HTML body each), from the division's
 * "mini_tour" section. A division without one has an empty tour (all texts null).
 */
public class MiniTour implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstPageTitle;
    private String firstPageBody;
    private String secondPageTitle;
    private String secondPageBody;
    private String thirdPageTitle;
    private String thirdPageBody;

    public MiniTour() {
    }

    public MiniTour(String firstPageTitle, String firstPageBody, String secondPageTitle, String secondPageBody,
                    String thirdPageTitle, String thirdPageBody) {
        this.firstPageTitle = firstPageTitle;
        this.firstPageBody = firstPageBody;
        this.secondPageTitle = secondPageTitle;
        this.secondPageBody = secondPageBody;
        this.thirdPageTitle = thirdPageTitle;
        this.thirdPageBody = thirdPageBody;
    }

    public String getFirstPageTitle() {
        return firstPageTitle;
    }

    public String getFirstPageBody() {
        return firstPageBody;
    }

    public String getSecondPageTitle() {
        return secondPageTitle;
    }

    public String getSecondPageBody() {
        return secondPageBody;
    }

    public String getThirdPageTitle() {
        return thirdPageTitle;
    }

    public String getThirdPageBody() {
        return thirdPageBody;
    }
}

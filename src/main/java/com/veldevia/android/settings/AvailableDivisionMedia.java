package com.veldevia.android.settings;

import java.io.Serializable;

/**
 * Wrapper-Data structure for division Media.
 */
public class AvailableDivisionMedia implements Serializable {

    /**
     * Fixed serial version so instances serialized earlier stay readable; change it only when the
     * field layout becomes incompatible.
     */
    private static final long serialVersionUID = -2506115373365253347L;
    /**
     * Java serialization matches fields by name, so renaming any of these makes older serialized
     * instances read back with that value as null.
     */
    private String HighDemandButtonTitle;
    private String HighDemandTour1Title;
    private String HighDemandTour1body;
    private String HighDemandTour2Title;
    private String HighDemandTour2body;
    private String HighDemandTourDoneButtonTitle;
    private String HighDemandTour1Image;
    private String HighDemandTour2Image;
    
    /**
     * Default empty constructor
     */
    public AvailableDivisionMedia() {
    }
    
    /**
     * Convinient constructor with all the parameters.
     * @param pHighDemandButtonTitle value to be set.
     * @param pHighDemandTour1Title value to be set.
     * @param pHighDemandTour1body value to be set.
     * @param pHighDemandTour2Title value to be set.
     * @param pHighDemandTour2body value to be set.
     * @param pHighDemandTourDoneButtonTitle value to be set.
     * @param pHighDemandTour1Image value to be set.
     * @param pHighDemandTour2Image value to be set.
     */
    public AvailableDivisionMedia(String pHighDemandButtonTitle, String pHighDemandTour1Title, String pHighDemandTour1body, String pHighDemandTour2Title, String pHighDemandTour2body, String pHighDemandTourDoneButtonTitle, String pHighDemandTour1Image, String pHighDemandTour2Image) {
        // Values are stored without checks, so any of them may be null and the matching getter
        // then returns null.
        HighDemandButtonTitle = pHighDemandButtonTitle;
        HighDemandTour1Title = pHighDemandTour1Title;
        HighDemandTour1body = pHighDemandTour1body;
        HighDemandTour2Title = pHighDemandTour2Title;
        HighDemandTour2body = pHighDemandTour2body;
        HighDemandTourDoneButtonTitle = pHighDemandTourDoneButtonTitle;
        HighDemandTour1Image = pHighDemandTour1Image;
        HighDemandTour2Image = pHighDemandTour2Image;
    }
    
    public String getHighDemandButtonTitle() {
        return HighDemandButtonTitle;
    }

    public String getHighDemandTour1Title() {
        return HighDemandTour1Title;
    }

    public String getHighDemandTour1body() {
        return HighDemandTour1body;
    }

    public String getHighDemandTour2Title() {
        return HighDemandTour2Title;
    }

    public String getHighDemandTour2body() {
        return HighDemandTour2body;
    }

    public String getHighDemandTourDoneButtonTitle() {
        return HighDemandTourDoneButtonTitle;
    }

    public String getHighDemandTour1Image() {
        return HighDemandTour1Image;
    }

    public String getHighDemandTour2Image() {
        return HighDemandTour2Image;
    }

}

/*
 * Serializable holder of six texts, three per email registration step, each read and written by
 * its own getter and setter, so callers fill it field by field after construction.
 */
package unnamed;

import java.io.Serializable;

/**
 * The country's texts of the two email registration steps (title, message and input hint of each),
 * which LoadMediaUseCase puts into the steps.
 */
public class MailStepsInfo implements Serializable {

    /**
     * The first step's title, message and input hint. No constructor or initializer sets them, so
     * each reads as null until its setter is called.
     */
    private String firstStepTitle;
    private String firstStepMessage;
    private String firstStepHint;
    /**
     * The second step's texts, matching the first step's fields one for one.
     */
    private String secondStepTitle;
    private String secondStepMessage;
    private String secondStepHint;

    public String getFirstStepTitle() {
        return firstStepTitle;
    }

    /**
     * Stores the value as given, with no check, so null or empty text is kept as is.
     */
    public void setFirstStepTitle(String firstStepTitle) {
        this.firstStepTitle = firstStepTitle;
    }

    public String getFirstStepMessage() {
        return firstStepMessage;
    }

    public void setFirstStepMessage(String firstStepMessage) {
        this.firstStepMessage = firstStepMessage;
    }

    public String getFirstStepHint() {
        return firstStepHint;
    }

    public void setFirstStepHint(String firstStepHint) {
        this.firstStepHint = firstStepHint;
    }

    public String getSecondStepTitle() {
        return secondStepTitle;
    }

    public void setSecondStepTitle(String secondStepTitle) {
        this.secondStepTitle = secondStepTitle;
    }

    public String getSecondStepMessage() {
        return secondStepMessage;
    }

    public void setSecondStepMessage(String secondStepMessage) {
        this.secondStepMessage = secondStepMessage;
    }

    public String getSecondStepHint() {
        return secondStepHint;
    }

    public void setSecondStepHint(String secondStepHint) {
        this.secondStepHint = secondStepHint;
    }
}

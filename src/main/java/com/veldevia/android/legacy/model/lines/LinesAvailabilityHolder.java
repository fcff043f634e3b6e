/*
 * Holds the lines on offer, whether lines are enabled, and the id of the default line. Lookups
 * scan the list in order and return the first line with a matching id, and getLineById falls back
 * to the default line when no id matches.
 */
package com.veldevia.android.legacy.model.lines;

import java.io.Serializable;
import java.util.ArrayList;

public class LinesAvailabilityHolder implements Serializable {
    private static final long serialVersionUID = 3061203302368952090L;

    private boolean isLinesEnabled;
    private int mDefaultId;
    private ArrayList<Line> mLines;

    public LinesAvailabilityHolder() {

        // Starts with an empty list; setLines replaces it with the given list without copying.
        mLines = new ArrayList<>();
    }

    public int getDefaultId() {
        return mDefaultId;
    }

    public Line getDefaultLine() {
        for (Line line : mLines) {
            if (mDefaultId == line.getId()) {
                return line;
            }
        }

        return null;
    }

    public Line getLineById(int lineId) {

        for (Line line : mLines) {
            if (lineId == line.getId()) {
                return line;
            }
        }

        // An unknown id falls back to the default line, which is itself null when no line has the
        // default id, so callers must handle null.
        return getDefaultLine();
    }

    public ArrayList<Line> getLines() {
        return mLines;
    }

    public boolean isLinesEmpty() {
        return mLines == null || mLines.size() == 0;
    }

    public boolean isLinesEnabled() {
        return isLinesEnabled;
    }

    public void setDefaultId(int defaultId) {
        mDefaultId = defaultId;
    }

    public void setLines(ArrayList<Line> lines) {
        mLines = lines;
    }

    public void setLinesEnabled(boolean linesEnabled) {
        isLinesEnabled = linesEnabled;
    }

    /** The line selected for the class: the default line (null when none has the default id). */
    public Line getSelectedLine() {
        return getDefaultLine();
    }
}

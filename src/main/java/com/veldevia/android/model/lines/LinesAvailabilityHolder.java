/*
 * Holds the lines on offer, whether lines are enabled and which line is the default, and looks
 * lines up by id.
 */
package com.veldevia.android.model.lines;

import java.io.Serializable;
import java.util.ArrayList;

public class LinesAvailabilityHolder implements Serializable {

    private static final long serialVersionUID = 3061203302368952090L;

    /**
     * Whether lines are enabled
     */
    private boolean isLinesEnabled;

    /**
     * Default line id
     */
    private int mDefaultId;

    /**
     * Lines
     */
    private ArrayList<Line> mLines = new ArrayList<>();

    public boolean isLinesEnabled() {
        return isLinesEnabled;
    }

    public void setLinesEnabled(boolean isLinesEnabled) {
        this.isLinesEnabled = isLinesEnabled;
    }

    public int getDefaultId() {
        return mDefaultId;
    }

    public void setDefaultId(int defaultId) {
        mDefaultId = defaultId;
    }

    public ArrayList<Line> getLines() {
        return mLines;
    }

    public void setLines(ArrayList<Line> mLines) {
        this.mLines = mLines;
    }

    /**
     * Returns the first line whose id equals the default id, or null when none does.
     */
    public Line getDefaultLine() {
        for (Line line : mLines) {
            if (mDefaultId == line.getId()) {
                return line;
            }
        }
        return null;
    }

    public boolean hasNoLines() {
        return mLines == null || mLines.size() == 0;
    }

    public Line getLineById(int id) {
        for (Line line : mLines) {
            if (id == line.getId()) {
                return line;
            }
        }
        return getDefaultLine();
    }


    /** The division's first line; null when it has none. */
    public Line getFirstLine() {
        return mLines == null || mLines.isEmpty() ? null : mLines.get(0);
    }
}

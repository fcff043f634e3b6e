/*
 * Serializable set of lines with an enabled flag and the id of the default line; the list starts
 * empty rather than null.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LinesAvailabilityHolder implements Serializable {

	private static final long serialVersionUID = 3061203302368952090L;

	private boolean isLinesEnabled;

	private int mDefaultId;

	private ArrayList<Line> mLines;

	public LinesAvailabilityHolder() {
		mLines = new ArrayList<Line>();
	}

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

	public void setLines(ArrayList<Line> lines) {
		mLines = lines;
	}

	public Line getDefaultLine() {
		// Returns the first line whose id equals mDefaultId, ignoring later duplicates, and null
		// when none matches.
		Line defaultLine = null;
		for (Line l : mLines) {
			if (mDefaultId == l.getId()) {
				defaultLine = l;
				break;
			}
		}
		return defaultLine;
	}

	public boolean isEmpty() {
		// A null list counts the same as an empty one.
		return mLines == null || mLines.size() == 0;
	}

}

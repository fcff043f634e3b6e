package com.veldevia.android.redesign.ui.customviews;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view which, when its text does not fit into the allowed lines,
 * is ellipsized in the middle of the text instead of at its end.
 * <p/>
 * The methodology is to:
 * 1.) Check if the text is longer than the visible part
 * 2.) If it is, cut out the part that does not fit
 * 3.) Perform an ellipsize-in-the-middle
 */
public class MiddleEllipsizeMultilineTextView extends AppCompatTextView {

    /**
     * Must equal the length of the ellipsis string, which is five characters.
     */
    public final int ellipsisLength = 5;
    public String ellipsis = " ... ";
    /**
     * Text this view last produced or accepted. onMeasure compares against it so the setText below
     * does not start a second ellipsizing.
     */
    public String lastText = "";

    public MiddleEllipsizeMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getVisibleLength() {
        int lineStart;
        int lineEnd;
        String text;
        lineStart = getLayout().getLineStart(0);

        // getMaxLines() can be negative when no limit is set, so the index is clamped to the first
        // line. It is also capped at the last line the layout actually has.
        int lineNumber = getMaxLines() - 1;
        try {
            lineNumber = Math.min(lineNumber, getLayout().getLineCount() - 1);
            lineNumber = lineNumber < 0 ? 0 : lineNumber;
            lineEnd = getLayout().getLineEnd(lineNumber);
        } catch (Exception ex) {
            // fall back to the first line when the last allowed line is not available
            lineEnd = getLayout().getLineEnd(0);
        }

        // get the length of displayed text
        text = getText().toString();
        text = text.substring(lineStart, lineEnd);

        return text.length();
    }

	public final float getMaxLineWidth(Layout layout) {

        int n = layout.getLineCount();
        float result = 0.0f;
        
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                if (layout.getLineWidth(i) > result) {
                    result = layout.getLineWidth(i);
                }
            }
        }
        
        return result;
    }

	/**
	 * Ellipsizes a string around its center.
	 * 
	 * Example: middleEllipsize("Hello World", 8) turns into "Hell ... orld".
	 * 
	 * @param text -
	 *            String to ellipsize.
	 * @param max -
	 *            Number of characters to keep.
	 * @return String with ellipsis.
	 */
	public final String middleEllipsize(String text, int max) {

        if (text == null) {
            return null;
            
        } else if (max < 1 || text.length() <= max) {
            return text;
        }
        
        // A single kept character uses a plain "..." instead of the spaced ellipsis.
        if (max == 1) {
            return text.substring(0, 1) + "...";
        }

        // For "Hello World" with max 8, middle is 5, removed is 3 and removedBefore is 1, giving
        // "Hell" + ellipsis + "orld". The result is max plus five characters long.
        int middle = (int) Math.ceil(text.length() / 2);
        int removed = text.length() - max;
        int removedBefore = (int) Math.ceil(removed / 2);

        return text.substring(0, middle - removedBefore) + ellipsis + text.substring(middle + (removed - removedBefore));
	}

    @Override    
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getText() == null || !getText().equals(lastText)) {
            
            // The layout is taken before any setText, so the width check below uses the layout
            // from before ellipsizing.
            Layout layout = getLayout();
            
            try {
                // Only multi-line text is shortened here; single-line text is just recorded.
                if (getMaxLines() > 1) {
                	                	
                    // check if there is ellipsised
                	int textLength = getText().length();
                    int visibleLength = getVisibleLength();
                    
                    // Passing visibleLength minus the ellipsis length makes the result exactly
                    // visibleLength characters long.
                    if (textLength > visibleLength) {
	                    // update the text	                    
	                    lastText = middleEllipsize(getText().toString(), visibleLength - ellipsisLength);
	                    setText(lastText);
	                    
                    } else {
                    	lastText = getText().toString();
                    }
                    
                } else {
                    lastText = getText().toString();
                }
            } catch (Exception uishouldhandle) {
                //no-op
            }

            // When the width is not exact, the view shrinks to its widest line plus compound
            // padding, so wrapped text leaves no empty space on the right.
            try {
                // layout may still be null here
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && layout != null) {
                    int widthOfText = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
                    
                    if (widthOfText < getMeasuredWidth()) {
                        super.onMeasure(MeasureSpec.makeMeasureSpec(widthOfText, MeasureSpec.AT_MOST), heightMeasureSpec);
                    }
                }
            } catch (Exception uishouldhandle) {
                //no-op
            }
        }
    }
}

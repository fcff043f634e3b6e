package unnamed;

import com.veldevia.android.R;

/**
 * How the gett-together lines are drawn on the map (legacy Settings.getLinesMapSettings). This tree's user
 * settings carry no lines map values, so these are the ones the map screens draw a line route with: the
 * route line colour and a 4 dp width.
 */
public class LinesMapSettings {

    /** Colour resource of a line's route. */
    public int getLineColorRes() {
        return R.color.line_color;
    }

    /** Width of a line's route, in dp. */
    public float getLineWidthDp() {
        return 4f;
    }
}

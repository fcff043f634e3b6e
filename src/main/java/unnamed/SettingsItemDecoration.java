package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin grey line (the given height in dp) under every row of a settings list but the last.
 */
public class SettingsItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SettingsItemDecoration(Context context, int heightDp) {
        height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics()));
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float bottom = child.getBottom();
            canvas.drawRect(parent.getPaddingLeft(), bottom, parent.getWidth() - parent.getPaddingRight(), bottom + height, paint);
        }
    }
}

package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose start icon (left compound drawable) and text are drawn together as one centred
 * block, instead of the icon sitting at the button's edge. Without an icon the text alone is
 * centred.
 */
public class CenteredIconButton extends AppCompatButton {

    public CenteredIconButton(Context context) {
        super(context);
        init();
    }

    public CenteredIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenteredIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Content starts at the left padding; onDraw shifts the whole block to the middle.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bodyWidth = getPaint().measureText(getText().toString());
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null) {
            bodyWidth += icon.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        float offset = (getWidth() - bodyWidth) / 2f - getPaddingLeft();
        canvas.save();
        canvas.translate(Math.max(0f, offset), 0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

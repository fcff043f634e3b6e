/*
 * Image view that implements Checkable by showing the ic_v_selected_nof icon when checked and an
 * empty drawable when not. The disabled flag is stored, but both branches of updateIcon choose the
 * same images, so only the checked state changes what is shown.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.veldevia.android.R;

public class CheckableImageViewRedesign extends AppCompatImageView implements Checkable {
    public boolean checked;
    public boolean disabled;

    public CheckableImageViewRedesign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateIcon() {
        if(disabled){
            if(checked)

                setImageResource(R.drawable.ic_v_selected_nof);
            else
                setImageResource(R.drawable.empty);

        } else {
            if (checked)
                setImageResource(R.drawable.ic_v_selected_nof);
            else
                setImageResource(R.drawable.empty);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change redraws, so repeated setChecked(true) calls do nothing. Until the
        // first change the view keeps whatever image it was inflated with.
        if (this.checked != checked) {
            this.checked = checked;
            updateIcon();
        }
    }

    public void setDisabled(boolean disabled) {
        if(this.disabled != disabled){
            this.disabled = disabled;
            updateIcon();
        }
    }
}

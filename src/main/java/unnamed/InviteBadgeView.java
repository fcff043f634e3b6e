package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.veldevia.android.R;

/**
 * The invite-friends item of the legacy pickup screen's action bar: the invite icon, in a mode the
 * screen sets (0 active, the default; 1 active and animating: the badge has not been seen yet;
 * 2 passive: the user has invited someone). In mode 1 the icon pulses, starting after the
 * animation delay the invite info gives (ms), once the view is on screen.
 */
public class InviteBadgeView extends AppCompatImageView {

    private int mode;
    private long animationDelay;

    public InviteBadgeView(Context context) {
        super(context);
        setImageResource(R.drawable.ic_menu_invite_friends);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        clearAnimation();
        if (isAttachedToWindow()) {
            startPulseIfAnimating();
        }
    }

    public void setAnimationDelay(long animationDelay) {
        this.animationDelay = animationDelay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPulseIfAnimating();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private void startPulseIfAnimating() {
        if (mode != 1) {
            return;
        }
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(400);
        pulse.setStartOffset(animationDelay);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }
}

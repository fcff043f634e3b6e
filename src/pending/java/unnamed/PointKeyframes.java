/*
 * Wraps a list of PointF keyframes and chooses its animation: a PointKeyframeAnimation when the
 * first keyframe is static, otherwise a PathKeyframeAnimation. isStatic holds only for a list of
 * exactly one static keyframe.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframes implements KeyframeSource<PointF, PointF> {
    public final List<Keyframe<PointF>> keyframes;

    public PointKeyframes(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public boolean isStatic() {
        return this.keyframes.size() == 1 && this.keyframes.get(0).isStatic();
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Only the first keyframe decides, and an empty list fails here on get(0).
        if (this.keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(this.keyframes);
        }
        return new PathKeyframeAnimation(this.keyframes);
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return this.keyframes;
    }
}

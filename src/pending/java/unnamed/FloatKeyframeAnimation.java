/*
 * Keyframe animation over Float values; createValue wraps the current keyframe list in a new
 * KeyframeValue on each call.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframes<Float, Float> {
    public FloatKeyframeAnimation(List<Keyframe<Float>> list) {
        super(list);
    }

    @Override
    public KeyframeValue createValue() {
        return new KeyframeValue(this.keyframes);
    }
}

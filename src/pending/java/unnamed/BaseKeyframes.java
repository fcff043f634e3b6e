/*
 * Base keyframe source that stores a keyframe list and derives its emptiness and text form from
 * it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class BaseKeyframes<V, O> implements KeyframeSource<V, O> {

    public final List<Keyframe<V>> keyframes;

    public BaseKeyframes(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public boolean isEmpty() {
        // A list holding one static keyframe is reported as empty, the same as a list with none.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!keyframes.isEmpty()) {
            sb.append("values=").append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}

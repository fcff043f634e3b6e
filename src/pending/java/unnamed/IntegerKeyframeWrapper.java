package unnamed;

import java.util.List;

public class IntegerKeyframeWrapper extends BaseKeyframes<Integer, Integer> {

    public IntegerKeyframeWrapper(List<xw1<Integer>> keyframes) {
        super(keyframes);
    }

    /**
     * Create a new instance of an animation.
     */
    @Override
    public Un<Integer, Integer> k() {
        // Each call returns a new instance over the same keyframes list.
        return new IS(keyframes);
    }
}

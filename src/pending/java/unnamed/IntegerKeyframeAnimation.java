/*
 * Integer keyframe animation: i delegates to computeIntegerValue, which requires keyframe.b to be
 * set. When field e is set, a non-null result of e.b is returned; otherwise the value comes from
 * QY1.j with h(), the end value and the progress.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends yw1<Integer> {

  public IntegerKeyframeAnimation(List<xw1<Integer>> keyframes) {
    super(keyframes);
  }

  public int computeIntegerValue(xw1<Integer> keyframe, float keyframeProgress) {
    // A null b fails with IllegalStateException before any value is computed.
    if (keyframe.b == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    // Without an end value, the start value is used as the end.
    int endValue = keyframe.c == null ? keyframe.h() : keyframe.e();

    // A null result from e.b falls through to the QY1.j path below.
    if (e != null) {
      //noinspection ConstantConditions
      Integer value =
          e.b(
              keyframe.g,
              keyframe.h,
              keyframe.b,
              endValue,
              keyframeProgress,
              e(),
              f());
      if (value != null) {
        return value;
      }
    }

    return QY1.j(keyframe.h(), endValue, keyframeProgress);
  }

  @Override
  public Integer i(xw1<Integer> keyframe, float keyframeProgress) {
    return computeIntegerValue(keyframe, keyframeProgress);
  }
}

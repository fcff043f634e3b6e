/*
 * Point keyframe animation that interpolates each axis linearly with its own progress, unless
 * field e is set and e.b returns a non-null point. The result is the shared tempPoint, so each
 * call overwrites the point returned by the previous call; a caller that keeps a result must copy
 * it.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends yw1<PointF> {
  // Reusable result PointF
  public final PointF tempPoint = new PointF();

  public PointKeyframeAnimation(List<xw1<PointF>> keyframes) {
    super(keyframes);
  }

  @Override
  public PointF i(xw1<PointF> keyframe, float keyframeProgress) {
    // The single progress value drives both axes.
    return j(keyframe, keyframeProgress, keyframeProgress, keyframeProgress);
  }

  @Override
  public PointF j(
      xw1<PointF> keyframe, float originalKeyframeProgress, float xKeyframeProgress,
      float yKeyframeProgress) {
    // Both endpoint values are required.
    if (keyframe.b == null || keyframe.c  == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    PointF startPoint = keyframe.b;
    PointF endPoint = keyframe.c;

    // The override receives the original progress, not the per-axis values.
    if (e != null) {
      //noinspection ConstantConditions
      PointF value =
          e.b(
              keyframe.g,
              keyframe.h,
              startPoint,
              endPoint,
              originalKeyframeProgress,
              e(),
              f());
      if (value != null) {
        return value;
      }
    }

    // Example: from (0, 0) to (10, 20) with x progress 0.5 and y progress 0.25 gives (5, 5).
    tempPoint.set(startPoint.x + (xKeyframeProgress * (endPoint.x - startPoint.x)),
        startPoint.y + (yKeyframeProgress * (endPoint.y - startPoint.y)));

    return tempPoint;
  }
}

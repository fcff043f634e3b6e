/*
 * A Lottie layer that forwards key-path resolution, bounds and drawing to a ContentGroup built
 * around an empty "__container" ShapeGroup. An optional DropShadowAnimation, created in the
 * constructor only when z() is non-null, supplies the shadow passed to draw and receives
 * drop-shadow value callbacks. The parent layer given to the constructor supplies the BlurEffect
 * whenever this layer has none.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends com.airbnb.lottie.model.layer.a {
    /**
     * Receives every key-path, bounds and draw call this layer forwards. The constructor starts it
     * with empty content lists.
     */
    public final ContentGroup container;
    /**
     * Used only as the fallback in x() when this layer's own BlurEffect is null.
     */
    public final com.airbnb.lottie.model.layer.b parent;
    @Nullable
    public DropShadowAnimation transform;

    public ContainerLayer(LottieDrawable lottieDrawable, Layer layer, com.airbnb.lottie.model.layer.b parentLayer, CompositionInfo compositionInfo) {
        super(lottieDrawable, layer);
        this.parent = parentLayer;
        ShapeGroup shapeGroup = new ShapeGroup("__container", layer.o(), false);
        this.container = new ContentGroup(lottieDrawable, this, shapeGroup, compositionInfo);
        List list = Collections.EMPTY_LIST;
        // The same immutable empty list is passed for both arguments.
        this.container.setContents(list, list);
        if (z() != null) {
            this.transform = new DropShadowAnimation(this, this, z());
        }
    }

    @Override
    public void I(KeyPath keyPath, int i, List<KeyPath> list, KeyPath keyPath2) {
        this.container.resolveKeyPath(keyPath, i, list, keyPath2);
    }

    @Override
    public void f(RectF rectF, Matrix matrix, boolean z) {
        super.f(rectF, matrix, z);
        // After the superclass call, the container adds its own bounds, using this layer's field o
        // as the matrix.
        this.container.getBounds(rectF, this.o, z);
    }

    @Override
    @CallSuper
    public <T> void h(T t, @Nullable LottieValueCallback<T> lottieValueCallback) {
        // The superclass handles the key first. Drop-shadow keys are then matched by identity and
        // routed to the matching setter on the shadow animation.
        super.h(t, lottieValueCallback);
        if (t == AnimationConstants.DROP_SHADOW_COLOR) {
            DropShadowAnimation dropShadow = this.transform;
            if (dropShadow != null) {
                dropShadow.setColorCallback((LottieValueCallback) lottieValueCallback);
                // Each branch returns after setting its callback; with a null transform, no shadow
                // setter is called.
                return;
            }
        }
        if (t == AnimationConstants.DROP_SHADOW_OPACITY) {
            DropShadowAnimation dropShadow = this.transform;
            if (dropShadow != null) {
                dropShadow.setOpacityCallback((LottieValueCallback) lottieValueCallback);
                return;
            }
        }
        if (t == AnimationConstants.DROP_SHADOW_DIRECTION) {
            DropShadowAnimation dropShadow = this.transform;
            if (dropShadow != null) {
                dropShadow.setDirectionCallback((LottieValueCallback) lottieValueCallback);
                return;
            }
        }
        if (t == AnimationConstants.DROP_SHADOW_DISTANCE) {
            DropShadowAnimation dropShadow = this.transform;
            if (dropShadow != null) {
                dropShadow.setDistanceCallback((LottieValueCallback) lottieValueCallback);
                return;
            }
        }
        if (t == AnimationConstants.DROP_SHADOW_RADIUS) {
            DropShadowAnimation dropShadow = this.transform;
            if (dropShadow != null) {
                dropShadow.setRadiusCallback((LottieValueCallback) lottieValueCallback);
            }
        }
    }

    @Override
    public void u(@NonNull Canvas canvas, Matrix matrix, int i, @Nullable com.airbnb.lottie.utils.a shadow) {
        DropShadowAnimation dropShadow = this.transform;
        if (dropShadow != null) {
            // The animation's shadow, evaluated for this matrix and the integer argument, replaces
            // the one passed in. Without an animation, the incoming shadow is forwarded unchanged.
            shadow = dropShadow.evaluate(matrix, i);
        }
        this.container.draw(canvas, matrix, i, shadow);
    }

    @Override
    @Nullable
    public BlurEffect x() {
        BlurEffect x = super.x();
        // This layer's own BlurEffect takes priority; otherwise whatever the parent returns is
        // used.
        if (x != null) {
            return x;
        }
        return this.parent.x();
    }
}

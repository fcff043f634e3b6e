/*
 * Maps a TransformContext to a non-null TypedTransform of types T and Y.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface RequestTransformer<T, Y> {

    @NonNull
    TypedTransform<T, Y> transform(@NonNull TransformContext glide);
}

package unnamed

import android.graphics.drawable.Drawable

/**
 * The result of executing an [ImageRequest] when an error occurs.
 * Contains the throwable detailing the cause of the error.
 */
class ErrorResult(
    override val drawable: Drawable?,
    override val request: ImageRequest,
    val throwable: Throwable
) : ImageResult() {

    /**
     * Equality covers all three values. Throwable types that don't override equals compare by
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ErrorResult &&
            drawable == other.drawable &&
            request == other.request &&
            throwable == other.throwable
    }

    override fun hashCode(): Int {
        // A null drawable hashes as 0, so two results with null drawables can still be equal.
        var result = drawable?.hashCode() ?: 0
        result = 31 * result + request.hashCode()
        result = 31 * result + throwable.hashCode()
        return result
    }
}

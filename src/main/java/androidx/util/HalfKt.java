package androidx.util;

import android.annotation.SuppressLint;
import android.util.Half;

import androidx.annotation.RequiresApi;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(
        d1 = {"\u0000\u0018\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\n\n\u0002\u0010\u0006\n\u0002\u0010\u0007\n\u0002\u0010\u000e\n\u0000\u001a\r\u0010\u0000\u001a\u00020\u0001*\u00020\u0002H\u0087\b\u001a\r\u0010\u0000\u001a\u00020\u0001*\u00020\u0003H\u0087\b\u001a\r\u0010\u0000\u001a\u00020\u0001*\u00020\u0004H\u0087\b\u001a\r\u0010\u0000\u001a\u00020\u0001*\u00020\u0005H\u0087\b\u00a8\u0006\u0006"},
        d2 = {"toHalf", "Landroid/util/Half;", "", "", "", "", "core-ktx_release"},
        mv = {1, 1, 9}
)
public final class HalfKt {
    @SuppressLint({"HalfFloat"})
    @RequiresApi(26)
    public static final Half toHalf(short $this$toHalf) {
        Half half = Half.valueOf($this$toHalf);
        Intrinsics.checkNotNullExpressionValue(half, "Half.valueOf(this)");
        return half;
    }

    @RequiresApi(26)
    public static final Half toHalf(float $this$toHalf) {
        Half half = Half.valueOf($this$toHalf);
        Intrinsics.checkNotNullExpressionValue(half, "Half.valueOf(this)");
        return half;
    }

    @RequiresApi(26)
    public static final Half toHalf(String $this$toHalf) {
        Half half = Half.valueOf($this$toHalf);
        Intrinsics.checkNotNullExpressionValue(half, "Half.valueOf(this)");
        return half;
    }

    @RequiresApi(26)
    public static final Half toHalf(double $this$toHalf) {
        Half half = Half.valueOf((float) $this$toHalf);
        Intrinsics.checkNotNullExpressionValue(half, "Half.valueOf(this)");
        return half;
    }
}

package axis.android.sdk.client.util.image;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * Ready-made image transformations for ImageLoader.setImageViewHandler.
 */
public final class AxisImageViewCommonTransformers {

    private AxisImageViewCommonTransformers() {
    }

    /**
     * Rounded corners of the given radius in dp, converted to pixels of this device.
     */
    @NonNull
    public static ImageRoundCornerHelper getRoundedCorners(@NonNull Context context, float radiusDp) {
        int radiusPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                context.getResources().getDisplayMetrics()));
        return new ImageRoundCornerHelper(radiusPx);
    }
}

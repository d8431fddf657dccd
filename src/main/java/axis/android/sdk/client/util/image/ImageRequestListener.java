package axis.android.sdk.client.util.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;

/**
 * Callback for the bitmap requests ImageLoader builds.
 */
public interface ImageRequestListener extends RequestListener<Bitmap> {
}

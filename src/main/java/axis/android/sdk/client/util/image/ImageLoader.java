package axis.android.sdk.client.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import axis.android.sdk.common.log.AxisLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;

/**
 * Turns a map of image URLs keyed by image type into Glide bitmap requests and loads them into
 * ImageViews. getImage picks the entry for the requested ImageType. requestImageBuilder fits the
 * requested size to the original and adds fill and alignment parameters, then createRequestBuilder
 * builds the Glide request. When the view has no size yet, loadImage waits for a layout pass. The
 * constants also set the Glide cache sizes, decode format and disk cache strategy that
 * AxisGlideModule applies.
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * The single quotes are part of the values and go into the query as written.
     */
    private static final String Q_PARAM_RESIZE_ACTION_FILL = "'fill'";
    private static final String Q_PARAM_HORIZONTAL_ALIGNMENT_CENTER = "'center'";
    private static final String Q_PARAM_VERTICAL_ALIGNMENT_TOP = "'top'";

    public static final int ANIMATION_TIME = 500;

    /**
     * Multipliers applied by AxisGlideModule to Glide's computed memory cache and bitmap pool
     * sizes.
     */
    public static final double CACHE_SIZE_FACTOR = 1.2;
    public static final double BITMAP_POOL_SIZE = 1.2;
    /**
     * 100 MiB, which is 104,857,600 bytes.
     */
    public static final int IMAGE_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    public static final DecodeFormat IMAGE_DECODE_FORMAT = DecodeFormat.PREFER_RGB_565;
    /**
     * RESOURCE stores the decoded and transformed result on disk, not the original download.
     */
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.RESOURCE;

    private Context context;
    private Fragment fragment;
    private RequestManager requestManager;
    private ImageRoundCornerHelper imageRoundCornerHelper;

    /**
     * Exactly one of context or fragment is set. getRequestManager uses the context when present
     * and otherwise the fragment.
     */
    public ImageLoader(Context context) {
        this.context = context;
    }

    public ImageLoader(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImageViewHandler(ImageRoundCornerHelper imageRoundCornerHelper) {
        this.imageRoundCornerHelper = imageRoundCornerHelper;
    }

    @Nullable
    public RequestBuilder<Bitmap> requestImageBuilder(@NonNull Map<String, String> urls,
                                                      @NonNull ImageType imageType,
                                                      int imposedWidth,
                                                      int imposedHeight,
                                                      ImageRequestListener listener) {

        // Returns null when no valid map entry matches the image type. The size logic below runs
        // only on a found image.
        Image image = getImage(urls, imageType);
        if (image != null) {
            boolean modifySize = false;
            // If either requested side exceeds the original, both sides fall back to the original
            // size and no resize parameters are added. With an original of 1000x500, a request of
            // 1200x0 becomes 1000x500.
            if ((imposedWidth > image.getOriginWidth() || imposedHeight > image.getOriginHeight())) {
                image.setWidth(image.getOriginWidth());
                image.setHeight(image.getOriginHeight());
            } else {
                image.setWidth(imposedWidth);
                image.setHeight(imposedHeight);
                modifySize = true;
            }
            // When exactly one side is given, the other is derived from the original aspect ratio.
            // With an original of 1000x500, a request of 600x0 gives a height of 300.
            if (modifySize && imposedWidth <= 0 && imposedHeight > 0) {
                image.setWidth(image.calculateWidth(imposedHeight));
            } else if (modifySize && imposedHeight <= 0 && imposedWidth > 0) {
                image.setHeight(image.calculateHeight(imposedWidth));
            }
            // Images whose type prints as "logo" are kept unresized. Every other type is filled,
            // centred horizontally and aligned to the top.
            if (modifySize && !imageType.toString().equals("logo")) {
                image.setResizeAction(Q_PARAM_RESIZE_ACTION_FILL);
                image.setHorizontalAlignment(Q_PARAM_HORIZONTAL_ALIGNMENT_CENTER);
                image.setVerticalAlignment(Q_PARAM_VERTICAL_ALIGNMENT_TOP);
            }
            return requestImageBuilder(image, listener);
        }
        return null;
    }

    public RequestBuilder<Bitmap> requestImageBuilder(@NonNull Image image, @Nullable ImageRequestListener listener) {
        // buildUri is null only when the Image was built from a null or empty URL. That case is
        // raised as an exception rather than returning a request.
        Uri imageUri = image.buildUri();
        if (imageUri == null) {
            throw new IllegalStateException("Image Uri can not be null");
        }
        if (listener != null) {
            return createRequestBuilder(imageUri).listener(listener);
        }
        return createRequestBuilder(imageUri);
    }

    /**
     * Every request decodes to a Bitmap, skips Glide's memory cache, and cross-fades in over
     * ANIMATION_TIME milliseconds. This method is protected, so subclasses can change the request.
     */
    protected RequestBuilder<Bitmap> createRequestBuilder(Uri uri) {
        return getRequestManager()
                .asBitmap()
                .diskCacheStrategy(DISK_CACHE_STRATEGY)
                .transition(new BitmapTransitionOptions().crossFade(ANIMATION_TIME))
                .skipMemoryCache(true)
                .load(uri);
    }

    @Nullable
    private Image getImage(@NonNull Map<String, String> urls, @NonNull ImageType type) {
        // Entries are checked in map order and the first key equal to type.getImageKey wins. Keys
        // that fail isValid are logged and skipped.
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            String imageType = entry.getKey();
            if (type.isValid(imageType)) {
                if (imageType.equals(type.getImageKey())) {
                    // The empty-string concatenation turns a null map value into the text "null".
                    // The format is set to JPEG unless the type is transparent, in which case no
                    // Format parameter is sent.
                    Image draftImage = new Image(type, "" + entry.getValue());
                    draftImage.setFormat("'jpg'");
                    if (type.isTransparent()) {
                        draftImage.setFormat(null);
                    }
                    // buildUri replaces the Image's stored Uri here, so requestImageBuilder later
                    // rebuilds from the same scheme, authority and path.
                    draftImage.buildUri();
                    return draftImage;
                }
            } else {
                AxisLogger.instance().e(TAG, "Invalid image type: " + imageType + " requested");
            }
        }

        return null;
    }

    /**
     * The manager is fetched again from Glide on each call. Any value passed to setRequestManager
     * is replaced here.
     */
    public RequestManager getRequestManager() {
        if (context != null) {
            requestManager = Glide.with(context);
        } else {
            requestManager = Glide.with(fragment);
        }
        return requestManager;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void loadImage(final ImageView imageView, final Map<String, String> imageUrls, final ImageType imageType,
                          final ImageRequestListener requestListener) {

        // The system display density is checked only to be positive; it is not used to scale the
        // size.
        float displayDensity = Resources.getSystem().getDisplayMetrics().density;

        if (displayDensity > 0 && imageView != null) {
            // A view that has not been laid out reports 0. A layout listener waits for real
            // bounds, loads once, and then removes itself.
            if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
                // Wait for the first layout that gives the view a size
                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // A layout pass that leaves all bounds at 0 is ignored so that the
                        // listener stays attached for a later pass.
                        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
                            return;
                        }
                        int imageWidth = imageView.getWidth();
                        int imageHeight = imageView.getHeight();
                        if (imageWidth > 0 && imageHeight > 0) {
                            loadImage(imageView, imageUrls, imageType, imageWidth, imageHeight, requestListener);
                            view.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            } else {
                int imageWidth = imageView.getWidth();
                int imageHeight = imageView.getHeight();
                // The view already has a size, so the image loads now at the view's pixel
                // dimensions.
                loadImage(imageView, imageUrls, imageType, imageWidth, imageHeight, requestListener);
            }
        } else {
            AxisLogger.instance().e(TAG, "Unexpected error could not load image");
        }
    }

    public void loadImage(ImageView imageView, Map<String, String> imageUrls, ImageType imageType,
                          Integer width, Integer height, ImageRequestListener requestListener) {

        if (imageView != null) {
            RequestBuilder<Bitmap> requestImageBuilder =
                    requestImageBuilder(imageUrls, imageType, width, height, requestListener);

            if (requestImageBuilder != null) {
                // This check runs only after a request was built, so a zero dimension with no
                // matching image returns without an exception.
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("Image height / width must be specified");
                }
                // Rounded corners are applied when a corner helper was given through
                // setImageViewHandler; otherwise the plain request is used.
                if (imageRoundCornerHelper != null)
                    requestImageBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(imageRoundCornerHelper.getCornerRadiusDp())))
                            .into(imageView);
                else requestImageBuilder.into(imageView);
            }
        } else {
            AxisLogger.instance().e(TAG, "ImageView not found");
        }
    }

    /**
     * Fixes one dimension to size and derives the other from the ImageType's aspect ratio. The
     * view's layout params are then set to that size before loading, so loading no longer depends
     * on a layout pass.
     */
    public void loadImageWithPref(ImageView imageView, Map<String, String> imageUrls, ImageType imageType,
                                  Integer size, boolean horizontal, ImageRequestListener requestListener) {

        int width;
        int height;
        if (horizontal) {
            width = size;
            height = ImageType.getAspectHeight(imageType, width);
        } else {
            height = size;
            width = ImageType.getAspectWidth(imageType, height);
        }

        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        loadImage(imageView, imageUrls, imageType, width, height, requestListener);
    }
}

package axis.android.sdk.client.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.util.image.ImageType;

/**
 * A frame holding one ImageView and, over it, a gradient shown on request. requestAspectSizing fixes its size to a width and the height the
 * image type's aspect ratio gives for it, so the space is reserved before the image loads.
 */
public class ImageContainer extends FrameLayout {

    private static final int GRADIENT_END_COLOR = Color.argb(204, 0, 0, 0);

    private ImageView imageView;
    private View gradientView;

    public ImageContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gradientView = new View(context);
        gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.TRANSPARENT, GRADIENT_END_COLOR}));
        gradientView.setVisibility(View.GONE);
        addView(gradientView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Darkens the image towards its bottom edge so text laid over it stays readable.
     */
    public void showGradientView() {
        gradientView.setVisibility(View.VISIBLE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void requestAspectSizing(@NonNull ImageType imageType, int width) {
        int height = ImageType.getAspectHeight(imageType, width);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
    }
}

/*
 * A ProgressBar that also paints a filled square in a fixed colour over its normal drawing. The
 * size attribute chooses between small and large dimensions for both the parent length and the
 * square, and equal insets centre the square on both axes.
 */
package axis.android.sdk.app.downloads.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import axis.android.sdk.app.R;

public class DownloadProgressBar extends ProgressBar {
    /**
     * Attribute value that selects the small dimensions; any other value uses the larger ones.
     */
    private static final int SIZE_SMALL = 0;
    private Rect rectangle;
    private Paint paint;


    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DownloadProgressBar,
                0, 0);
        // Index 0 is the first attribute of the DownloadProgressBar styleable; when the attribute
        // is missing it defaults to 0, which is SIZE_SMALL.
        int size = a.getInteger(0, 0);
        int parentLength = size == SIZE_SMALL ? context.getResources().getDimensionPixelSize(R.dimen.size_download_cta_small) : context.getResources().getDimensionPixelSize(R.dimen.btn_dh_main_height);
        int rectangleSize = size == SIZE_SMALL ? context.getResources().getDimensionPixelSize(R.dimen.shape_size_progress_small) : context.getResources().getDimensionPixelSize(R.dimen.shape_size_progress);
        // Center the square progress shape inside the parent bounds
        int startPosition = (parentLength - rectangleSize) / 2;
        // Example: a 40 px parent and a 16 px square give start 12 and end 28, leaving 12 px on
        // each side; an odd difference rounds the start down.
        int endPosition = rectangleSize + startPosition;
        rectangle = new Rect(startPosition, startPosition, endPosition, endPosition);

        paint.setColor(ContextCompat.getColor(context, R.color.pink_detail_item_rental_information));
        // Every attribute was read above, so the typed array can be recycled here.
        a.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the square sits on top of the progress drawable.
        canvas.drawRect(rectangle, paint);
    }
}

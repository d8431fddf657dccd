package axis.android.sdk.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import axis.android.sdk.app.util.typeface.TypeFaceUtils;

/**
 * FontStyleableTextView is a custom TextView which allows you to specify
 * custom font-family same as XML style attribute within the context.
 * <p>
 * It is based on AppCompatTextView and applies the custom font when
 * inflated from xml.
 */
public class FontStyleableTextView extends AppCompatTextView {
    /**
     * Views created in code keep the default typeface, since there are no XML attributes to read a
     * font from.
     */
    public FontStyleableTextView(Context context) {
        super(context);
    }

    public FontStyleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, so the font lookup only runs in the app itself.
        if (!isInEditMode()) {
            TypeFaceUtils.initTextView(this, context, attrs);
        }
    }

    public FontStyleableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            TypeFaceUtils.initTextView(this, context, attrs);
        }
    }
}

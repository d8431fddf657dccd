package axis.android.sdk.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import axis.android.sdk.app.util.typeface.TypeFaceUtils;

/**
 * FontStyleableButton is a custom Button which allows you to specify
 * custom font-family same as XML style attribute within the context.
 * <p>
 * It is based on AppCompatButton and applies the custom font when
 * inflated from xml.
 */
public class FontStyleableButton extends AppCompatButton {
    /**
     * Buttons created in code keep the default typeface, since there are no XML attributes to read
     * a font from.
     */
    public FontStyleableButton(Context context) {
        super(context);
    }

    public FontStyleableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, so the font lookup only runs in the app itself.
        if (!isInEditMode()) {
            TypeFaceUtils.initButtonView(this, context, attrs);
        }
    }

    public FontStyleableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            TypeFaceUtils.initButtonView(this, context, attrs);
        }
    }


}

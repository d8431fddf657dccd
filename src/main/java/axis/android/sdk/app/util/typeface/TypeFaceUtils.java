/*
 * Reads the custom font attribute from a view's XML attributes and turns it into a cached typeface
 * through TypeFaceManager. It then applies that typeface to a TextView or Button, together with
 * anti-aliasing and subpixel paint flags.
 */
package axis.android.sdk.app.util.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.R;

public class TypeFaceUtils {
    private TypeFaceUtils() {
    }

    /**
     * Leaves the view's current typeface alone when getTypeFace returns null. That happens when
     * attrs are present but carry no typeface value.
     */
    public static void initTextView(@NonNull TextView view, @NonNull Context context, @Nullable AttributeSet attrs) {
        android.graphics.Typeface typeFace = getTypeFace(context, attrs);
        if (typeFace != null) {
            setUpTextView(view, typeFace);
        }
    }

    public static void initButtonView(@NonNull Button button, @NonNull Context context, @Nullable AttributeSet attrs) {
        android.graphics.Typeface typeFace = getTypeFace(context, attrs);
        if (typeFace != null) {
            setUpButton(button, typeFace);
        }
    }

    @Nullable
    public static android.graphics.Typeface getTypeFace(@NonNull Context context, @Nullable AttributeSet attrs) {
        android.graphics.Typeface typeface;

        if (attrs != null) {
            TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CustomFontStyle);
            typeface = getTypefaceFromAttrs(context, typed);
            typed.recycle();
        } else {
            typeface = TypeFaceManager.obtainTypeface(context, TypeFaceManager.Typeface.BARLOW_MEDIUM);
        }

        return typeface;
    }

    @Nullable
    public static android.graphics.Typeface getTypefaceFromAttrs(@NonNull Context context, @NonNull TypedArray typedArray) {
        // index 0 is the typeface attribute of CustomFontStyle
        return typedArray.hasValue(0) ? TypeFaceManager.obtainTypeface(context, typedArray.getInt(0, TypeFaceManager.Typeface.BARLOW_MEDIUM)) : null;
    }

    public static void setUpTextView(@NonNull TextView textView, @NonNull android.graphics.Typeface typeFace) {
        // The new flags are ORed onto the existing ones, so any flags already set on the view are
        // kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeFace);
    }

    public static void setUpButton(@NonNull Button button, @NonNull android.graphics.Typeface font) {
        button.setPaintFlags(button.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        button.setTypeface(font);
    }
}

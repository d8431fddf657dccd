/*
 * Text span that, when tapped, passes a fixed target and the tapped view to a listener, and can
 * optionally recolor and underline its text. The listener arrives as type S and is cast to Action2
 * at construction.
 */
package axis.android.sdk.client.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import axis.android.sdk.common.objects.functional.Action2;

public abstract class BaseClickableSpan<T, S> extends ClickableSpan {

    @ColorInt
    private int spanColor;
    private boolean isSpanUnderline = false;
    private final T target;
    private Action2<T, View> clickListener;

    public BaseClickableSpan(T target, S listener) {
        this.target = target;
        try {
            // Only the Action2 type is checked at runtime; its type arguments are not, because of
            // erasure.
            clickListener = (Action2<T, View>) listener;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Action1 not implemented");
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // A value of 0 counts as unset and leaves the paint's color unchanged.
        if (spanColor != 0) {
            textPaint.setColor(spanColor);
        }

        // Underline stays off unless setSpanUnderline(true) was called.
        textPaint.setUnderlineText(isSpanUnderline);
    }

    @Override
    public void onClick(View widget) {
        // This passes the target given at construction together with the view that received the
        // tap.
        clickListener.call(target, widget);
    }

    public void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
    }

    public void setSpanUnderline(boolean isUnderline) {
        this.isSpanUnderline = isUnderline;
    }
}

package axis.android.sdk.app.ui;

import axis.android.sdk.client.ui.BaseClickableSpan;

/**
 * Custom span available for handling any link in {@link android.text.Spanned}.
 * For further details see {@link android.text.util.Linkify} and {@link android.util.Patterns}.
 */
public class CustomClickableSpan<T, S> extends BaseClickableSpan {
    /**
     * Passes both span data values straight to BaseClickableSpan and adds no behaviour of its own.
     */
    public CustomClickableSpan(T mainForegroundSpanData, S subForegroundSpanData) {
        super(mainForegroundSpanData, subForegroundSpanData);
    }
}

/*
 * Shows short or long toasts from a string, or from a string resource with format arguments; every
 * overload ends in show, which quietly does nothing when the context or message is null.
 */
package axis.android.sdk.client.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(@Nullable Context context, @Nullable String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(@Nullable Context context, @Nullable String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(@Nullable Context context, @StringRes int messageId, Object... formatArgs) {
        // The context is checked here as well because it is needed to resolve the resource before
        // show ever sees it.
        if (context != null) {
            show(context, context.getString(messageId, formatArgs), Toast.LENGTH_LONG);
        }
    }

    /**
     * Nothing is shown without a context or a message.
     */
    private static void show(@Nullable Context context, @Nullable String message, int duration) {
        if (context != null && message != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}

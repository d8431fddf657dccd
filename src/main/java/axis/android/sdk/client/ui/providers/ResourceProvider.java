/*
 * Wraps one Context and forwards string, plural and tablet lookups to it, so code that needs
 * resource text depends on this class instead of a Context. The injected context is the
 * application one.
 */
package axis.android.sdk.client.ui.providers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.di.qualifiers.ForApplication;

import javax.inject.Inject;

/**
 * Gives view models access to string resources through the application context, so they hold no
 * activity.
 */
public class ResourceProvider {

    private final Context context;

    @Inject
    public ResourceProvider(@ForApplication @NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    @NonNull
    public String getString(@StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    @NonNull
    public String getQuantityString(@PluralsRes int resId, int quantity, Object... formatArgs) {
        // The quantity only picks the plural form and formatArgs fill the text, so a count usually
        // has to be passed twice, e.g. (resId, 3, 3).
        return context.getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public boolean isTablet() {
        return UiUtils.isTablet(context);
    }
}

package axis.android.sdk.client.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Adds an init step, taking a non-null Android Context, to the event-tracking contract.
 */
public interface AnalyticsProvider extends AnalyticsEventTracker {
    void init(@NonNull Context context);
}

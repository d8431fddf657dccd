/*
 * Declares one tracking method per event category plus a catch-all for custom events, each taking
 * an Android Context along with the event. AnalyticsService implements it to fan events out, and
 * AnalyticsProvider extends it so each provider receives the same calls.
 */
package axis.android.sdk.client.analytics;

import android.content.Context;

import axis.android.sdk.client.analytics.event.AnalyticsEvent;
import axis.android.sdk.client.analytics.event.AppEvent;
import axis.android.sdk.client.analytics.event.BrowseEvent;
import axis.android.sdk.client.analytics.event.ErrorEvent;
import axis.android.sdk.client.analytics.event.ItemEvent;
import axis.android.sdk.client.analytics.event.UserEvent;
import axis.android.sdk.client.analytics.event.VideoEvent;

public interface AnalyticsEventTracker {

    void trackAppEvent(Context context, AppEvent appEvent);

    void trackBrowseEvent(Context context, BrowseEvent browseEvent);

    void trackErrorEvent(Context context, ErrorEvent errorEvent);

    void trackItemEvent(Context context, ItemEvent itemEvent);

    void trackUserEvent(Context context, UserEvent userEvent);

    void trackVideoEvent(Context context, VideoEvent videoEvent);

    /**
     * Accepts the base AnalyticsEvent type, so any event can be passed here, not only the
     * categories covered by the typed methods above.
     */
    void trackCustomEvent(Context context, AnalyticsEvent event);
}

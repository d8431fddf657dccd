/*
 * Turns every track call into a collector payload and posts it. Each track method, whatever its
 * event kind, ends in send. send builds the payload from the helper's session, user and context
 * plus the event, and posts it through the Retrofit API that init creates. init must run before
 * any track call, because send calls a method on the API field that init sets.
 */
package axis.android.sdk.app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.analytics.api.DefaultApi;
import axis.android.sdk.analytics.model.Payload;
import axis.android.sdk.client.analytics.AnalyticsHelper;
import axis.android.sdk.client.analytics.AnalyticsProvider;
import axis.android.sdk.client.analytics.builder.AnalyticsRequestBuilder;
import axis.android.sdk.client.analytics.event.AnalyticsEvent;
import axis.android.sdk.client.analytics.event.AppEvent;
import axis.android.sdk.client.analytics.event.BrowseEvent;
import axis.android.sdk.client.analytics.event.ErrorEvent;
import axis.android.sdk.client.analytics.event.ItemEvent;
import axis.android.sdk.client.analytics.event.UserEvent;
import axis.android.sdk.client.analytics.event.VideoEvent;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.common.log.AxisLogger;

import io.reactivex.schedulers.Schedulers;

/**
 * Delivers every tracked event to the analytics collector at the app's analytics URL, one payload
 * (session, user, current context and the event) per event, off the main thread.
 */
public class AnalyticsCollectorProvider implements AnalyticsProvider {

    private final String analyticsUrl;
    private final AnalyticsHelper analyticsHelper;
    /**
     * Stays null until init runs; until then a track call would dereference null.
     */
    private DefaultApi defaultApi;

    public AnalyticsCollectorProvider(@NonNull String analyticsUrl, @NonNull AnalyticsHelper analyticsHelper) {
        this.analyticsUrl = analyticsUrl;
        this.analyticsHelper = analyticsHelper;
    }

    @Override
    public void init(@NonNull Context context) {
        // The same analytics URL is passed as both AxisRetrofit arguments, so the API is built
        // against that one address.
        defaultApi = new AxisRetrofit(analyticsUrl, analyticsUrl).getRetrofitBuilder().build().create(DefaultApi.class);
    }

    private void send(AnalyticsEvent event) {
        // The session, user and context are read when send runs. Each payload therefore carries
        // what the helper holds at the moment of sending, not when the event object was created.
        Payload payload = AnalyticsRequestBuilder.builder()
                .with(analyticsHelper.getSession())
                .with(analyticsHelper.getUser())
                .with(analyticsHelper.getContextsItem())
                .with(event)
                .build();
        // subscribeOn moves the post to the IO scheduler, so the calling thread never waits. The
        // response is ignored and any error only goes to the logger. A failed post is not retried,
        // and the caller never learns of it.
        defaultApi.rootPostRx2(payload).subscribeOn(Schedulers.io())
                .subscribe(response -> { }, AxisLogger.instance()::e);
    }

    @Override
    public void trackAppEvent(Context context, AppEvent appEvent) {
        send(appEvent);
    }

    @Override
    public void trackBrowseEvent(Context context, BrowseEvent browseEvent) {
        send(browseEvent);
    }

    @Override
    public void trackErrorEvent(Context context, ErrorEvent errorEvent) {
        send(errorEvent);
    }

    @Override
    public void trackItemEvent(Context context, ItemEvent itemEvent) {
        send(itemEvent);
    }

    @Override
    public void trackUserEvent(Context context, UserEvent userEvent) {
        send(userEvent);
    }

    @Override
    public void trackVideoEvent(Context context, VideoEvent videoEvent) {
        send(videoEvent);
    }

    @Override
    public void trackCustomEvent(Context context, AnalyticsEvent event) {
        send(event);
    }
}

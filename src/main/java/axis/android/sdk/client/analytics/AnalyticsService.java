package axis.android.sdk.client.analytics;

import android.content.Context;

import axis.android.sdk.analytics.model.Payload;
import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.builder.AnalyticsRequestBuilder;
import axis.android.sdk.client.analytics.event.AnalyticsEvent;
import axis.android.sdk.client.analytics.event.AppEvent;
import axis.android.sdk.client.analytics.event.BrowseEvent;
import axis.android.sdk.client.analytics.event.ErrorEvent;
import axis.android.sdk.client.analytics.event.ItemEvent;
import axis.android.sdk.client.analytics.event.UserEvent;
import axis.android.sdk.client.analytics.event.VideoEvent;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.inject.Singleton;

/**
 * Passes each tracking call on to every registered provider, in the order they were registered.
 * App events also go through trackEvent first, which refreshes the helper's user and, only when
 * default tracking is enabled, builds a Payload from the app, session, user, current context and
 * event and queues it. AnalyticsHelper holds the shared session and context state, which this
 * class only reads.
 */
@Singleton
public class AnalyticsService implements AnalyticsEventTracker {

    private final AccountModel accountModel;
    private final ProfileModel profileModel;
    private final SessionManager sessionManager;
    /**
     * Kept in registration order, and the same provider can be added more than once, in which case
     * it receives every event once for each registration.
     */
    private List<AnalyticsProvider> registeredProviders;
    private boolean provideDefaultTracking;
    private Deque<Payload> payloadDeque;
    private PayloadSessionApp app;
    private String userAgent;
    private AnalyticsHelper analyticsHelper;


    public AnalyticsService(String userAgent,
                            SessionManager sessionManager, AccountModel accountModel, ProfileModel profileModel, AnalyticsHelper analyticsHelper) {
        this.registeredProviders = new ArrayList<>();
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
        this.profileModel = profileModel;
        this.analyticsHelper = analyticsHelper;
        // Starts with no providers and default tracking off, so until providers are registered a
        // tracked event only refreshes the helper's user.
        this.provideDefaultTracking = false;
    }

    /**
     * Providers registered later do not receive events that were tracked before they were added.
     */
    public void registerProvider(AnalyticsProvider provider) {
        registeredProviders.add(provider);
    }

    @Override
    public void trackAppEvent(Context context, AppEvent appEvent) {
        // Runs before the providers are called, so the helper's user is already refreshed when
        // they see the event.
        trackEvent(context, appEvent);
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackAppEvent(context, appEvent);
        }
    }

    /**
     * Like the other typed methods below, this only forwards to the providers; with none
     * registered, the event goes nowhere.
     */
    @Override
    public void trackBrowseEvent(Context context, BrowseEvent browseEvent) {
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackBrowseEvent(context, browseEvent);
        }
    }

    @Override
    public void trackErrorEvent(Context context, ErrorEvent errorEvent) {
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackErrorEvent(context, errorEvent);
        }
    }

    @Override
    public void trackItemEvent(Context context, ItemEvent itemEvent) {
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackItemEvent(context, itemEvent);
        }
    }

    @Override
    public void trackUserEvent(Context context, UserEvent userEvent) {
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackUserEvent(context, userEvent);
        }
    }

    @Override
    public void trackVideoEvent(Context context, VideoEvent videoEvent) {
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackVideoEvent(context, videoEvent);
        }
    }

    @Override
    public void trackCustomEvent(Context context, AnalyticsEvent event) {
        for (AnalyticsProvider provider : registeredProviders) {
            provider.trackCustomEvent(context, event);
        }
    }

    private void trackEvent(Context context, AnalyticsEvent analyticsEvent) {
        // Runs on every call, whether or not default tracking is enabled.
        analyticsHelper.createUser(accountModel, profileModel);
        if (provideDefaultTracking) {
            // Build the payload for the event and queue it
            Payload analyticsPayload = AnalyticsRequestBuilder.builder()
                    .with(app)
                    .with(analyticsHelper.getSession())
                    .with(analyticsHelper.getUser())
                    .with(analyticsHelper.getContextsItem())
                    .with(analyticsEvent)
                    .build();

            // Appends to the tail; payloadDeque must be assigned before provideDefaultTracking is
            // set to true, or this line throws.
            payloadDeque.add(analyticsPayload);
        }
    }

    private boolean isReadyToSend(Payload payload) {
        // Ready when more than 30 payloads are queued or the payload's dateSent is over 3000; for
        // example, 31 queued payloads pass regardless of date, and 10 queued with dateSent 3001
        // also pass. getDateSent() must be non-null.
        boolean isReadyToSend = ((payloadDeque.size() > 30) || (payload.getDateSent().intValue() > 3000));
        return isReadyToSend;
    }

}

/*
 * Assembles an analytics Payload step by step. Session, user, contexts and app are set directly on
 * one Payload held from construction. Events are collected separately and only turned into payload
 * event items when build runs. Calls chain because every with overload returns this same builder.
 */
package axis.android.sdk.client.analytics.builder;

import axis.android.sdk.analytics.model.Payload;
import axis.android.sdk.analytics.model.PayloadContextsItem;
import axis.android.sdk.analytics.model.PayloadEventsItem;
import axis.android.sdk.analytics.model.PayloadSession;
import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.analytics.model.PayloadUser;
import axis.android.sdk.client.analytics.event.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsRequestBuilder {
    private Payload payload;
    private List<PayloadContextsItem> contextList;
    private List<AnalyticsEvent> analyticsEvents;

    /**
     * Gives the payload an empty contexts list from the start, before any context is added through
     * with.
     */
    private AnalyticsRequestBuilder() {
        payload = new Payload();
        contextList = new ArrayList<>();
        analyticsEvents = new ArrayList<>();
        payload.setContexts(contextList);
    }


    public static final AnalyticsRequestBuilder builder() {
        return new AnalyticsRequestBuilder();
    }

    public AnalyticsRequestBuilder with(PayloadSession session) {
        this.payload.session(session);
        return this;
    }

    public AnalyticsRequestBuilder with(PayloadUser user) {
        this.payload.user(user);
        return this;
    }

    public AnalyticsRequestBuilder with(PayloadContextsItem context) {
        this.payload.addContextsItem(context);
        return this;
    }

    /**
     * Sets the app on whatever session the payload holds at this moment, so the PayloadSession
     * overload has to be called first for the app to land on that session.
     */
    public AnalyticsRequestBuilder with(PayloadSessionApp app) {
        payload.getSession().setApp(app);
        return this;
    }

    public AnalyticsRequestBuilder with(AnalyticsEvent event) {
        analyticsEvents.add(event);
        return this;
    }

    /**
     * Replaces the collected events rather than extending them. Events added one by one earlier
     * are dropped, and the given list itself is kept, not copied.
     */
    public AnalyticsRequestBuilder with(List<AnalyticsEvent> events) {
        this.analyticsEvents = events;
        return this;
    }

    /**
     * Fails with IllegalStateException when the events are null or empty. Each event is copied as
     * its type and timestamp only. The same Payload is extended and returned, so calling build
     * again adds the events a second time.
     */
    public Payload build() {
        if (analyticsEvents == null || analyticsEvents.isEmpty()) {
            throw new IllegalStateException("Cannot create an AnalyticsRequest with no events");
        }

        payload
                .sessionCid("")
                .dateSent((int) System.currentTimeMillis());

        for (AnalyticsEvent event : analyticsEvents) {
            PayloadEventsItem payloadEventsItem = new PayloadEventsItem();
            payloadEventsItem.setType(event.getType());
            payloadEventsItem.setTimestamp((int) event.getTimestamp());

            payload.getEvents().add(payloadEventsItem);
        }

        return payload;
    }
}

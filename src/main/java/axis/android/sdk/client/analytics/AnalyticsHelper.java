package axis.android.sdk.client.analytics;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import axis.android.sdk.analytics.model.PayloadContextsItem;
import axis.android.sdk.analytics.model.PayloadEventsItem;
import axis.android.sdk.analytics.model.PayloadSession;
import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.analytics.model.PayloadUser;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.builder.AnalyticsRequestBuilder;
import axis.android.sdk.client.analytics.event.AnalyticsEvent;
import axis.android.sdk.client.analytics.model.ContextTypeId;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.service.model.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Singleton;

/**
 * Builds the records an analytics payload is made of: a session, a user, the current context and a
 * list of events. The constructor gives the session a random session id, the device's ANDROID_ID
 * as its user id and the WebView user agent. addContext replaces the current contexts item and
 * fills it through the inherited assignContextType. addEvent then ties each event to a set of ids
 * cached per asset id and appends it to eventsItemList. Call addContext before the first addEvent
 * for a new asset, because the cached ids take their context id from whichever contexts item is
 * current at that moment.
 */
@Singleton
public class AnalyticsHelper extends AnalyticsContext {
    /**
     * Only read and written through the accessors below; createUser reads the account from the
     * AccountModel instead.
     */
    private Account account;
    private PayloadSession session;
    private PayloadContextsItem contextsItem;
    private PayloadEventsItem eventsItem;
    private PayloadUser user;
    /**
     * Caches one generated id set per asset id, so repeated events for the same asset reuse the
     * same page, entry, list and item ids; entries are only ever added here.
     */
    private final List<ContextTypeId> itemsListWithContextTypeId;
    private List<PayloadEventsItem> eventsItemList;

    public AnalyticsHelper(Context context, PayloadSessionApp app) {
        session = new PayloadSession();
        contextsItem = new PayloadContextsItem();
        eventsItem = new PayloadEventsItem();
        user = new PayloadUser();
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A WebView is constructed only to read its default user agent string; Android requires
        // WebView creation on the UI thread, so this constructor must run there.
        String webViewAgent = new WebView(context).getSettings().getUserAgentString();
        session.setApp(app);
        // A fresh random session id is made for each helper instance, and every event and user
        // record created by this instance copies it.
        session.setSessionCid(UUID.randomUUID().toString());
        session.setUserCid(android_id);
        session.setUserAgent(webViewAgent);
        itemsListWithContextTypeId = new ArrayList<>();
        eventsItemList = new ArrayList<>();
    }

    /**
     * Must run after the constructor has filled the session, since the user copies its session and
     * user ids; each call overwrites the previous values on the same user object.
     */
    public void createUser(AccountModel accountModel, ProfileModel profileModel) {
        user.setSessionCid(session.getSessionCid());
        user.setUserCid(session.getUserCid());
        user.setLocale(UiUtils.getLanguageTag(Locale.US));
        Account account = accountModel.getAccount();
        // When an account exists, its segments must be non-null or toString throws; with no
        // account, a fixed placeholder string and the Anonymous group are used.
        user.setSegments(account != null ? account.getSegments().toString() : "dummy segments");
        user.setUserGroup(account != null ? "Subscriber" : "Anonymous");
    }

    /**
     * Each call discards the previous contexts item, so only the most recent context is sent with
     * later payloads and used for newly generated ids.
     */
    public void addContext(PayloadContextsItem.ContextTypeEnum contextType, long dateSent) {
        contextsItem = new PayloadContextsItem();
        String cid = UUID.randomUUID().toString();
        contextsItem.setContextCid(cid);
        contextsItem.setContextType(contextType);
        // The cast keeps the low 32 bits, so dateSent must fit in an int to be stored unchanged;
        // for example, 5,000,000,000 would not.
        contextsItem.setTimestamp((int) dateSent);
        assignContextType(contextsItem);
    }

    /**
     * assetId must be non-null, since the lookup calls equals on it; the event also becomes the
     * current eventsItem.
     */
    public void addEvent(long dateSent, PayloadEventsItem.TypeEnum type, String assetId) {
        eventsItem = new PayloadEventsItem();
        eventsItem.setSessionCid(session.getSessionCid());
        eventsItem.setUserCid(session.getUserCid());
        ContextTypeId contextTypeId = getEventsCid(assetId);
        eventsItem.setContextCid(contextTypeId.getContextCid());
        eventsItem.setPageCid(contextTypeId.getPageCid());
        eventsItem.setEntryCid(contextTypeId.getEntryCid());
        eventsItem.setListCid(contextTypeId.getListCid());
        eventsItem.setItemCid(contextTypeId.getItemCid());
        eventsItem.setTimestamp((int) dateSent);
        eventsItem.setType(type);
        eventsItem.setDetail("");
        eventsItemList.add(eventsItem);
        // Builds the request event from the stored type and the original long dateSent, not from
        // the int-cast timestamp.
        createAnalyticsEvent(eventsItem.getType(), dateSent);
    }

    /**
     * Scans the whole cache; if several entries share the id, the last match wins, and counter
     * only records whether any match was found.
     */
    private ContextTypeId getEventsCid(String contentId) {
        ContextTypeId contextTypeId = new ContextTypeId();
        int counter = 0;
        for (int i = 0; i < itemsListWithContextTypeId.size(); i++) {
            if (contentId.equals(itemsListWithContextTypeId.get(i).getItemId())) {
                contextTypeId = itemsListWithContextTypeId.get(i);
                counter++;
            }
        }
        // With no match, new ids are generated and cached, so the first event for asset "a"
        // creates its ids and every later event for "a" reuses them.
        return (counter == 0 || itemsListWithContextTypeId.isEmpty()) ? generateCid(contentId) : contextTypeId;
    }

    /**
     * Four independent random UUIDs are made, but the context id is copied from the contexts item
     * current at this moment, so a later addContext does not change the ids already cached for
     * this asset.
     */
    private ContextTypeId generateCid(String contentId) {
        ContextTypeId contextTypeId = new ContextTypeId();
        contextTypeId.setEntryCid(UUID.randomUUID().toString());
        contextTypeId.setPageCid(UUID.randomUUID().toString());
        contextTypeId.setListCid(UUID.randomUUID().toString());
        contextTypeId.setItemCid(UUID.randomUUID().toString());
        contextTypeId.setContextCid(contextsItem.getContextCid());
        contextTypeId.setItemId(contentId);
        itemsListWithContextTypeId.add(contextTypeId);
        return contextTypeId;
    }

    /**
     * Wraps only the type and timestamp in an AnalyticsEvent and runs it through
     * AnalyticsRequestBuilder.
     */
    public void createAnalyticsEvent(PayloadEventsItem.TypeEnum type, long dateSent) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(type);
        analyticsEvent.setTimestamp(dateSent);

        AnalyticsRequestBuilder.builder().with(analyticsEvent).build();
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public PayloadSession getSession() {
        return session;
    }

    public void setSession(PayloadSession session) {
        this.session = session;
    }

    public PayloadContextsItem getContextsItem() {
        return contextsItem;
    }

    public void setContextsItem(PayloadContextsItem contextsItem) {
        this.contextsItem = contextsItem;
    }

    public PayloadEventsItem getEventsItem() {
        return eventsItem;
    }

    public void setEventsItem(PayloadEventsItem eventsItem) {
        this.eventsItem = eventsItem;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect the events this
     * helper holds.
     */
    public List<PayloadEventsItem> getEventsItemList() {
        return eventsItemList;
    }

    /**
     * Replaces the list, so later addEvent calls append to the list passed in here.
     */
    public void setEventsItemList(List<PayloadEventsItem> eventsItemList) {
        this.eventsItemList = eventsItemList;
    }

    public PayloadUser getUser() {
        return user;
    }

    public void setUser(PayloadUser user) {
        this.user = user;
    }

}

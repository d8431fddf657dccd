package axis.android.sdk.client.content;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.service.api.ContentApi;

/**
 * Shared base of the content actions: one ContentApi service built from the ApiHandler, and the
 * session for the language code sent with each request.
 */
public abstract class BaseContentActions {

    protected final ContentApi contentApi;
    protected final SessionManager sessionManager;

    public BaseContentActions(ApiHandler apiHandler, SessionManager sessionManager) {
        this.contentApi = apiHandler.createService(ContentApi.class);
        this.sessionManager = sessionManager;
    }
}

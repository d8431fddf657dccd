/*
 * Runs a content search against ContentApi. It combines the caller's SearchParams with the
 * account's subscription and segmentation tags and the session language, and returns the raw
 * Retrofit Response as an Observable.
 */
package axis.android.sdk.client.search;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.service.api.ContentApi;
import axis.android.sdk.service.model.SearchResults;

import javax.inject.Singleton;

import retrofit2.Response;

import rx.Observable;

@Singleton
public class SearchActions {

    private final ApiHandler apiHandler;
    private final SessionManager sessionManager;
    private final AccountModel accountModel;
    private final ContentApi contentApi;

    public SearchActions(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel) {
        this.apiHandler = apiHandler;
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
        // The Retrofit service is built once here and reused for every search.
        this.contentApi = this.apiHandler.createService(ContentApi.class);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Search Items
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public Observable<Response<SearchResults>> getSearchResults(SearchParams params) {
        // The account and session values are read on each call, so a search reflects the
        // subscription, segmentation tags and language current at that moment; the argument order
        // must match ContentApi.search.
        return RxUtils.inBackground(contentApi.search(params.getTerm(),
                params.getInclude(),
                params.getGroup(),
                params.getMaxResults(),
                params.getMaxRating(),
                params.getDevice(),
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                params.getFeaturedFlags(),
                sessionManager.getLanguageCode()
        ));
    }
}

/*
 * Turns an emitted country into a request for the user's continue-watch list. The session token,
 * partner, operator, language and region are fixed at construction and sent with the incoming
 * country. Each response is then mapped by ContinueWatchListMapper into a list that has promo
 * items removed and is sorted by update time.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiServiceProvider;
import com.teldetor.sdk.bean.response.ContinueWatchItem;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class ContinueWatchFetchFunction implements Function<String, ObservableSource<List<ContinueWatchItem>>> {
    final HboApi specification;
    final String sessionToken;
    final String channelPartnerId;
    final String operatorId;
    final String language;
    final String region;

    ContinueWatchFetchFunction(HboApi s, String sessionTokenValue, String channelPartnerIdValue,
            String operatorIdValue, String languageValue, String regionValue) {
        specification = s;
        sessionToken = sessionTokenValue;
        channelPartnerId = channelPartnerIdValue;
        operatorId = operatorIdValue;
        language = languageValue;
        region = regionValue;
    }

    @Override
    public ObservableSource<List<ContinueWatchItem>> apply(String country) throws Exception {
        return ApiServiceProvider.getApiService().getContinueWatches(sessionToken, channelPartnerId,
                operatorId, country, language, region).map(new ContinueWatchListMapper(this));
    }
}

/*
 * Ignores the incoming string and sends the captured continue-watch request through
 * HboApi.updateContinueWatch, returning that response stream for a flatMap.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.request.ContinueWatchRequest;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class ContinueWatchSubmitFunction implements Function<String, ObservableSource<NormalResponse>> {
    final HboApi specification;
    final ContinueWatchRequest request;

    ContinueWatchSubmitFunction(HboApi s, ContinueWatchRequest r) {
        specification = s;
        request = r;
    }

    @Override
    public ObservableSource<NormalResponse> apply(String s) throws Exception {
        // A new call is made for each upstream value, so two emissions send the same request
        // twice.
        return specification.updateContinueWatch(request);
    }
}

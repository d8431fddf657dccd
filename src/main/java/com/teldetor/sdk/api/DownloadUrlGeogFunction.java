/*
 * Second stage of a download-URL lookup. Once a language map is emitted, it asks GeogModel for the
 * current geography and flatMaps the resulting country into DownloadUrlFetcher. DownloadUrlFetcher
 * then builds the URL request from the content and credentials held here.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.utils.GeogModel;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class DownloadUrlGeogFunction implements Function<List<LanguageMapBean>, ObservableSource<DownloadUrlRsp>> {
    final HboApi api;
    /**
     * These fields are package-visible because DownloadUrlFetcher reads them straight from this
     * object.
     */
    final ContentBean content;
    final String sessionToken;
    final String channelPartnerId;
    final String operatorId;

    DownloadUrlGeogFunction(HboApi api, ContentBean content, String sessionToken, String channelPartnerId, String operatorId) {
        this.api = api;
        this.content = content;
        this.sessionToken = sessionToken;
        this.channelPartnerId = channelPartnerId;
        this.operatorId = operatorId;
    }

    @Override
    public ObservableSource<DownloadUrlRsp> apply(List<LanguageMapBean> audioMapText) throws Exception {

        return GeogModel.getInstance().getGeog().flatMap(new DownloadUrlFetcher(this));
    }

}

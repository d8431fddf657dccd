/*
 * Given a country, requests the download URL for the parent's content, sending the parent's
 * session, partner and operator values plus the device's unique ID.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.api2.ApiServiceProvider;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.utils.DeviceUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class DownloadUrlFetcher implements Function<String, ObservableSource<DownloadUrlRsp>> {
    final DownloadUrlGeogFunction parent;

    DownloadUrlFetcher(DownloadUrlGeogFunction p) {
        parent = p;
    }

    @Override
    public ObservableSource<DownloadUrlRsp> apply(String country) throws Exception {
        return ApiServiceProvider.getApiService().getDownloadUrl(parent.content.getContentId(),
                parent.sessionToken,
                parent.channelPartnerId,
                parent.operatorId,
                country,
                DeviceUtils.getUniqueId());
    }
}

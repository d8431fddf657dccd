/*
 * Reports download events for a piece of content to the backend through RxJava calls that run on
 * the io scheduler and deliver on the main thread. A status or play-now update first fetches the
 * profile's download list, finds the entry whose content id matches, and then updates that entry
 * by its server id. A delete sends the content id together with session, partner and device
 * details in a single request. Every observer is empty, so responses and errors are dropped and
 * callers learn nothing about the outcome.
 */
package com.teldetor.sdk.download;

import android.os.Build;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api2.ApiServiceProvider;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.request.DownloadMarkBean;
import com.teldetor.sdk.bean.response.DownloadTaskResponse;
import com.teldetor.sdk.utils.DeviceUtils;
import com.teldetor.sdk.utils.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DownloadTrackerModel {

    /**
     * Does nothing when the network is unavailable; the update is then neither sent nor queued.
     */
    private void updateHboDownloadMarkBean(String contentId, DownloadMarkBean bean, String sessionToken, String channelPartnerId, String multiProfileId) {
        //check if network is available
        if (NetworkUtil.isNetWorkAvailable(HboSdk.getContext())) {

            // Credentials are written onto the caller's bean, so it leaves this method mutated.
            bean.setSessionToken(sessionToken);
            bean.setChannelPartnerID(channelPartnerId);
            bean.setMultiProfileId(multiProfileId);

            // The download list is always requested with the fixed language "en".
            new DownloadModel().listHboDownloads(sessionToken,
                    channelPartnerId,
                    multiProfileId,
                    "en")
                    .flatMap(new Function<DownloadTaskResponse, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(DownloadTaskResponse taskResponse) throws Exception {
                            // The first result whose content id matches wins, and its server _id,
                            // not the content id, is used for the update.
                            for (DownloadTaskResponse.ResultsBean result : taskResponse.getResults()) {
                                if (result.getContentId().equals(contentId)) {
                                    return ApiServiceProvider.getApiService()
                                            .updateHboDownload(result.get_id(), bean)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                }
                            }
                            // With no match, a placeholder item is emitted so the chain completes
                            // without making an update call.
                            return Observable.just("Null");
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {

                        // Each empty handler drops its event, so a network failure or server error
                        // is silently ignored.
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }


    /**
     * Unlike the update path, this request is sent without checking network availability first.
     */
    public void deleteHboDownload(String id, String sessionToken, String channelPartnerId, String multiProfileId) {
        DownloadMarkBean deleteDownloader = new DownloadMarkBean();
        deleteDownloader.setMultiProfileId(multiProfileId);
        deleteDownloader.setContentId(id);
        DownloadMarkBean.DeviceDetailsBean deviceDetailsBean = new DownloadMarkBean.DeviceDetailsBean();
        // Device details identify which device's download record the backend should remove.
        deviceDetailsBean.setDeviceName(Build.PRODUCT);
        deviceDetailsBean.setDeviceType("android");
        deviceDetailsBean.setModelNo(Build.MODEL);
        // The serial number comes from DeviceUtils.getUniqueId.
        deviceDetailsBean.setSerialNo(DeviceUtils.getUniqueId());
        deleteDownloader.setDeviceDetails(deviceDetailsBean);
        deleteDownloader.setSessionToken(sessionToken);
        deleteDownloader.setChannelPartnerID(channelPartnerId);
        ApiServiceProvider.getApiService().deleteHboDownload(deleteDownloader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NormalResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NormalResponse normalResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setHboDownloadComplete(String contentId, String sessionToken, String channelPartnerId, String multiProfileId) {
        DownloadMarkBean bean = new DownloadMarkBean();
        // Only the status field is set here; the remaining fields are filled in by
        // updateHboDownloadMarkBean.
        bean.setDownloadStatus("completed");
        updateHboDownloadMarkBean(contentId, bean, sessionToken, channelPartnerId, multiProfileId);
    }

    public void setPlayNow(String contentId, String sessionToken, String channelPartnerId, String multiProfileId) {
        DownloadMarkBean bean = new DownloadMarkBean();
        // Sets only the play-now flag, sent through the same list-then-update path as the status
        // update.
        bean.setPlayNow(true);
        updateHboDownloadMarkBean(contentId, bean, sessionToken, channelPartnerId, multiProfileId);
    }
}

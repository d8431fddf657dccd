/*
 * Sends download requests to the partner backend and returns each one as an RxJava Observable.
 * Both calls first get the territory from GeogModel, then flatMap it into a single ApiService
 * request. Both send DeviceUtils.getUniqueId() as the device identifier, so a list request and a
 * registration from the same device carry the same value. Nothing is sent until the returned
 * Observable is subscribed.
 */
package com.teldetor.sdk.download;

import android.os.Build;

import com.teldetor.sdk.api2.ApiServiceProvider;
import com.teldetor.sdk.bean.NormalResponse;
import com.teldetor.sdk.bean.request.DownloadMarkBean;
import com.teldetor.sdk.bean.response.DownloadTaskResponse;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.utils.ContentTypeUtils;
import com.teldetor.sdk.utils.DeviceUtils;
import com.teldetor.sdk.utils.GeogModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The partner backend's list of this user's downloads.
 */
public class DownloadModel {

    /**
     * The user's downloads on this device, in every status.
     */
    public Observable<DownloadTaskResponse> listHboDownloads(String sessionToken, String channelPartnerID,
                                                             String multiProfileId, String lang) {
        // The territory lookup runs first, and its value is handed to getUserDownloads together
        // with a null fourth argument. No scheduler is set here, so the work runs wherever the
        // caller or GeogModel puts it.
        return GeogModel.getInstance().getGeog().flatMap(territory -> ApiServiceProvider.getApiService()
                .getUserDownloads(sessionToken, channelPartnerID, multiProfileId, null, territory,
                        DeviceUtils.getUniqueId(), lang));
    }

    /**
     * Registers the download of the task's content for this device.
     */
    public Observable<NormalResponse> addHboDownload(DownloadTaskBean taskBean, String sessionToken,
                                                     String channelPartnerID) {
        return GeogModel.getInstance().getGeog().flatMap(territory -> {
            DownloadMarkBean bean = new DownloadMarkBean();
            bean.setContentId(taskBean.getContentId());
            // A null content type is sent as null and is never passed to
            // ContentTypeUtils.transform.
            bean.setContentType(taskBean.getContentType() == null ? null : ContentTypeUtils.transform(taskBean.getContentType()));
            bean.setTvseriesId(taskBean.getSeriesContentId());
            bean.setSessionToken(sessionToken);
            bean.setChannelPartnerID(channelPartnerID);
            // Always sent as "0", whatever profile the caller is using.
            bean.setMultiProfileId("0");
            bean.setTerritory(territory);
            // The registration always reports the download as "downloading", even if the task is
            // already further along.
            bean.setDownloadStatus("downloading");
            DownloadMarkBean.DeviceDetailsBean deviceDetailsBean = new DownloadMarkBean.DeviceDetailsBean();
            // The device is described with the Build values PRODUCT and MODEL, and with the same
            // unique id the list request sends.
            deviceDetailsBean.setDeviceName(Build.PRODUCT);
            deviceDetailsBean.setDeviceType("android");
            deviceDetailsBean.setModelNo(Build.MODEL);
            deviceDetailsBean.setSerialNo(DeviceUtils.getUniqueId());
            bean.setDeviceDetails(deviceDetailsBean);
            // The subscribeOn(Schedulers.io()) that follows moves the territory lookup and this
            // request off the subscribing thread.
            return ApiServiceProvider.getApiService().addHboDownload(bean);
        }).subscribeOn(Schedulers.io());
    }
}

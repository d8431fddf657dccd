/*
 * Holder for a download status mark. It carries content identity (ID, type, series ID), session
 * token, territory, profile ID, download status, a play-now flag and nested device details. Every
 * String and object field is null until set. The flag is kept in a Boolean wrapper, and isPlayNow
 * reports an unset flag as false.
 */
package com.teldetor.sdk.bean.request;

public class DownloadMarkBean {

    private String channelPartnerID;
    private String contentId;
    /**
     * Stored as given; nothing here checks or refreshes it.
     */
    private String sessionToken;
    private String contentType;
    private DeviceDetailsBean deviceDetails;
    private String downloadStatus;
    private String multiProfileId;
    /**
     * Null until setPlayNow is called, which is distinct from an explicit false inside the object.
     */
    private Boolean playNow;
    private String territory;
    private String tvseriesId;

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public DeviceDetailsBean getDeviceDetails() {
        return deviceDetails;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public String getMultiProfileId() {
        return multiProfileId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTerritory() {
        return territory;
    }

    public String getTvseriesId() {
        return tvseriesId;
    }

    public boolean isPlayNow() {
        // A new bean returns false. After setPlayNow(true) it returns true, and after
        // setPlayNow(false) it returns false.
        return playNow != null && playNow;
    }

    public void setChannelPartnerID(String channelPartnerID) {
        this.channelPartnerID = channelPartnerID;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDeviceDetails(DeviceDetailsBean deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setMultiProfileId(String multiProfileId) {
        this.multiProfileId = multiProfileId;
    }

    /**
     * The primitive parameter is autoboxed, so once set, the flag cannot be returned to null
     * through this setter.
     */
    public void setPlayNow(boolean playNow) {
        this.playNow = playNow;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public void setTvseriesId(String tvseriesId) {
        this.tvseriesId = tvseriesId;
    }

    /**
     * A separate type from AuthenticateCustomerRequest.DeviceDetailsBean despite the identical
     * fields. Moving device details between the two requests means copying each field.
     */
    public static class DeviceDetailsBean {

        private String deviceName;
        private String deviceType;
        private String modelNo;
        private String serialNo;

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getModelNo() {
            return modelNo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setModelNo(String modelNo) {
            this.modelNo = modelNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }
    }
}

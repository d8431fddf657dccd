/*
 * Plain holder for an authentication request: a channel partner ID, an operator JWT and nested
 * device details. Values are stored exactly as given, with no validation, and each field is null
 * until set.
 */
package com.teldetor.sdk.bean.request;

public class AuthenticateCustomerRequest {

    private String channelPartnerID;
    private DeviceDetailsBean deviceDetails;
    /**
     * Kept as the raw token string; the getter returns it unchanged.
     */
    private String operatorJWT;

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public DeviceDetailsBean getDeviceDetails() {
        return deviceDetails;
    }

    public String getOperatorJWT() {
        return operatorJWT;
    }

    public void setChannelPartnerID(String channelPartnerID) {
        this.channelPartnerID = channelPartnerID;
    }

    public void setDeviceDetails(DeviceDetailsBean deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setOperatorJWT(String operatorJWT) {
        this.operatorJWT = operatorJWT;
    }

    /**
     * Static nested so it can be created without an outer instance. It has the same four fields as
     * DownloadMarkBean.DeviceDetailsBean but is a distinct type, so one cannot be passed where the
     * other is expected.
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

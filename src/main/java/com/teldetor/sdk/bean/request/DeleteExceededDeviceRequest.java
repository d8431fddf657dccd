package com.teldetor.sdk.bean.request;

/**
 * Body for ApiService.deleteExceededDevice. It names the partner, customer and profile, plus the
 * serialNo of the device to remove, and carries no session token.
 */
public class DeleteExceededDeviceRequest {
    private String channelPartnerID;
    private String cpCustomerID;
    private String multiProfileId;
    /**
     * Selects the device to remove; getUserDownloads and getDownloadUrl also take a serialNo
     * argument.
     */
    private String serialNo;

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public void setChannelPartnerID(String channelPartnerID) {
        this.channelPartnerID = channelPartnerID;
    }

    public String getCpCustomerID() {
        return cpCustomerID;
    }

    public void setCpCustomerID(String cpCustomerID) {
        this.cpCustomerID = cpCustomerID;
    }

    public String getMultiProfileId() {
        return multiProfileId;
    }

    public void setMultiProfileId(String multiProfileId) {
        this.multiProfileId = multiProfileId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

}

package com.teldetor.sdk.bean.request;

/**
 * Body for ApiService.updateParentalControl, sent as one object whether the PIN, parentalControl
 * or parentalControlLevel is changing. The session values name the user and profile. Under Gson's
 * default settings, fields left null are omitted from the JSON.
 */
public class UpdateParentalControlRequest {
    private String sessionToken;
    private String channelPartnerID;
    private String multiProfileId;
    /**
     * Both PINs are Strings, which keeps any leading zeros that a numeric type would drop.
     */
    private String oldParentalControlPin;
    private String newParentalControlPin;
    /**
     * parentalControl and parentalControlLevel are Strings, and no allowed values are enforced
     * here; ClassificationLevel.level, from getClassification, is a String as well.
     */
    private String parentalControl;
    private String parentalControlLevel;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public void setChannelPartnerID(String channelPartnerID) {
        this.channelPartnerID = channelPartnerID;
    }

    public String getMultiProfileId() {
        return multiProfileId;
    }

    public void setMultiProfileId(String multiProfileId) {
        this.multiProfileId = multiProfileId;
    }

    public String getOldParentalControlPin() {
        return oldParentalControlPin;
    }

    public void setOldParentalControlPin(String oldParentalControlPin) {
        this.oldParentalControlPin = oldParentalControlPin;
    }

    public String getNewParentalControlPin() {
        return newParentalControlPin;
    }

    public void setNewParentalControlPin(String newParentalControlPin) {
        this.newParentalControlPin = newParentalControlPin;
    }

    public String getParentalControl() {
        return parentalControl;
    }

    public void setParentalControl(String parentalControl) {
        this.parentalControl = parentalControl;
    }

    public String getParentalControlLevel() {
        return parentalControlLevel;
    }

    public void setParentalControlLevel(String parentalControlLevel) {
        this.parentalControlLevel = parentalControlLevel;
    }

}

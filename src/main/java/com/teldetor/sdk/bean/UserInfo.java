package com.teldetor.sdk.bean;

import java.io.Serializable;

/**
 * Holds one user's sessionToken, channelPartnerID, territory, userID, operatorID and spAccountID
 * as plain Strings, all null until set. Nothing here checks the values or links them to each
 * other, so keeping them consistent is up to the code that fills the object. It is Serializable,
 * so the whole object can be written out with Java serialization.
 */
public class UserInfo implements Serializable {
    private String sessionToken;
    private String channelPartnerID;
    private String territory;
    private String userID;
    private String operatorID;
    private String spAccountID;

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

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public String getSpAccountID() {
        return spAccountID;
    }

    public void setSpAccountID(String spAccountID) {
        this.spAccountID = spAccountID;
    }

}

// Stand-in for com.onwardsmg.onwardssdk.bean.base.UserBean of the partner's Onwards reporting SDK,
// which no registry serves: the user part of a player report, sent as JSON.
package com.onwardsmg.onwardssdk.bean.base;

public class UserBean {
    private String sessionToken;
    private String territory;
    private String userID;
    private String spAccountID;

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setSpAccountID(String spAccountID) {
        this.spAccountID = spAccountID;
    }
}

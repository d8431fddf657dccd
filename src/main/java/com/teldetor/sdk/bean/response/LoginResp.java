/*
 * Login response holding a session token and a customer ID as text, beside what NormalResponse
 * carries. Both are null until set.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

public class LoginResp extends NormalResponse {
    private String sessionToken;
    private String cpCustomerID;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getCpCustomerID() {
        return cpCustomerID;
    }

    public void setCpCustomerID(String cpCustomerID) {
        this.cpCustomerID = cpCustomerID;
    }

}

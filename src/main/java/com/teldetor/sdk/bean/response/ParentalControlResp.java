/*
 * Response with the parental control setting, its level and its PIN, all held as text. No parsing,
 * range check or format check is done here, so callers turn the flag or level into other types
 * themselves.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

public class ParentalControlResp extends NormalResponse {
    private String parentalControl;
    private String parentalControlLevel;
    private String parentalControlPIN;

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

    public String getParentalControlPIN() {
        return parentalControlPIN;
    }

    public void setParentalControlPIN(String parentalControlPIN) {
        this.parentalControlPIN = parentalControlPIN;
    }

}

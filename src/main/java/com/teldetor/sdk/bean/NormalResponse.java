/*
 * Base of the response beans, holding the responseCode and message that every subclass shares;
 * both are Strings and stay null when a response leaves them out.
 */
package com.teldetor.sdk.bean;

import java.io.Serializable;

public class NormalResponse implements Serializable {
    private String responseCode;
    private String message;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

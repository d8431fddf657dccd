/*
 * Plain error holder with two message texts and an int code that reads 0 when never set. It does
 * not extend NormalResponse.
 */
package com.teldetor.sdk.bean.response;

public class ErrorResponseBean {
    private String msg;
    private String message;
    private int code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
